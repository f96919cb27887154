package io.github.nortebex.lockout.goal.scenario;

import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.game.Preparation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerLoadedPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Everything a scenario action may reach, and the record of what it changed
 * so the test world can be cleaned up again.
 */
public final class ScenarioContext {
    /** Test worlds that may still own entities right now. */
    private static final Set<Shared> ACTIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final MinecraftServer server;
    private final UUID playerId;
    private final ServerLevel level;
    private final BlockPos origin;
    private final @Nullable AABB area;
    /**
     * Every context of one test world holds the same Shared, so cleanup from any of them covers
     * all players.
     */
    private final Shared shared;

    /** Leftovers shared by all contexts of one test world. */
    private static final class Shared {
        /**
         * Weak keys let a Shared drop out of ACTIVE once no context refers to it, and conversion
         * tracking stops for it.
         */
        Shared() {
            ACTIVE.add(this);
        }

        final List<Entity> spawned = new ArrayList<>();
        /**
         * Holds the state from before the first change of each position, in the order positions
         * were first changed.
         */
        final Map<BlockPos, BlockState> placed = new LinkedHashMap<>();
        final Map<UUID, ItemStack> savedHands = new LinkedHashMap<>();
        final Map<String, ScenarioContext> named = new LinkedHashMap<>();
        @Nullable ScenarioContext main;
        @Nullable LockoutGame game;
    }

    private ScenarioContext(MinecraftServer server, UUID playerId, ServerLevel level,
            BlockPos origin, @Nullable AABB area, Shared shared) {
        this.server = server;
        this.playerId = playerId;
        this.level = level;
        this.origin = origin;
        this.area = area;
        this.shared = shared;
        // The first context created on a Shared becomes main; named contexts added later never
        // replace it.
        if (shared.main == null) {
            shared.main = this;
        }
    }

    /** A fresh test world in the given area. */
    public static ScenarioContext staged(ServerPlayer player, ServerLevel level,
            BlockPos origin, AABB area) {
        return new ScenarioContext(level.getServer(), player.getUUID(), level, origin, area, new Shared());
    }

    /** No staging at all; the scenario runs where the player stands. */
    public static ScenarioContext atPlayer(ServerPlayer player) {
        return new ScenarioContext(player.level().getServer(), player.getUUID(), player.level(),
                player.blockPosition(), null, new Shared());
    }

    public ScenarioContext withPlayer(String name, ServerPlayer player, BlockPos origin) {
        // The named context shares level, area and leftovers with this one. A repeated name
        // replaces the earlier context. Returns this, not the new context, so calls chain on the
        // same context.
        shared.named.put(name, new ScenarioContext(server, player.getUUID(), level, origin, area, shared));
        return this;
    }

    /**
     * Makes the running game visible to the scenario.
     */
    public ScenarioContext withGame(LockoutGame game) {
        shared.game = game;
        return this;
    }

    public Optional<LockoutGame> game() {
        return Optional.ofNullable(shared.game);
    }

    /** Switches to another named player of this scenario. */
    public ScenarioContext as(String name) {
        ScenarioContext other = shared.named.get(name);
        if (other == null) {
            throw new ScenarioException("There is no player " + name + " in this scenario" +
                    " (players: " + shared.named.keySet() + ")");
        }
        return other;
    }

    public ScenarioContext main() {
        // main is set in the constructor, so this never throws.
        return Objects.requireNonNull(shared.main);
    }

    public ServerPlayer player(String name) {
        return as(name).player();
    }

    /** Every context of the world, this one first. */
    List<ScenarioContext> everyone() {
        // Called on a named context, that context appears twice: once first and once among the
        // named ones.
        List<ScenarioContext> all = new ArrayList<>();
        all.add(this);
        all.addAll(shared.named.values());
        return all;
    }

    public boolean staged() {
        return area != null;
    }

    public MinecraftServer server() {
        return server;
    }

    public RegistryAccess registries() {
        return server.registryAccess();
    }

    public UUID playerId() {
        return playerId;
    }

    /**
     * The player, looked up again on every call.
     */
    public ServerPlayer player() {
        // Looked up each time because a respawn replaces the ServerPlayer object.
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null) {
            throw new ScenarioException("The player went offline");
        }
        return player;
    }

    public ServerLevel level() {
        return level;
    }

    /** Centre of the test world, where the player stands. */
    public BlockPos origin() {
        return origin;
    }

    /** A spot next to the origin for world changes. */
    public BlockPos blockSpot() {
        return origin.offset(1, 0, 0);
    }

    /**
     * A spot in front of the origin for the {@code index}th entity.
     * Spots in a row, one block apart.
     */
    public BlockPos entitySpot(int index) {
        // For example, index 0 gives origin + (2, 0, 2) and index 3 gives origin + (2, 0, 5).
        return origin.offset(2, 0, 2 + index);
    }

    /** Spawns an entity at the given position and remembers it for cleanup. */
    public <T extends Entity> T spawn(EntityType<T> type, BlockPos pos) {
        T entity = type.create(level, EntitySpawnReason.COMMAND);
        if (entity == null) {
            throw new ScenarioException("Can't create " + EntityType.getKey(type) + " here");
        }
        // Bottom centre of the block: x + 0.5, y, z + 0.5.
        entity.snapTo(Vec3.atBottomCenterOf(pos));
        if (!level.addFreshEntity(entity)) {
            throw new ScenarioException("Can't spawn " + EntityType.getKey(type) + " here");
        }
        // Tracked only after the level accepted it, so cleanup never discards an entity that was
        // never added.
        shared.spawned.add(entity);
        return entity;
    }

    /**
     * Mobs convert during a test too: when a spawned mob turns into another
     * one, the new mob is tracked for cleanup as well. Applies to all worlds
     * currently in a test.
     */
    public static void register() {
        ServerLivingEntityEvents.MOB_CONVERSION.register((previous, converted, params) -> {
            // Iterates a copy so the set may change while the loop runs.
            for (Shared shared : List.copyOf(ACTIVE)) {
                if (shared.spawned.contains(previous)) {
                    shared.spawned.add(converted);
                }
            }
        });
    }

    /**
     * Remembers an existing entity for cleanup, for example an animal the
     * player has bred.
     */
    public void track(Entity entity) {
        shared.spawned.add(entity);
    }

    public void place(BlockPos pos, BlockState state) {
        // immutable() keeps a mutable position from changing the key later; putIfAbsent keeps the
        // state from before the first change.
        shared.placed.putIfAbsent(pos.immutable(), level.getBlockState(pos));
        level.setBlockAndUpdate(pos, state);
    }

    /**
     * Records a block change made elsewhere, so it can be undone too. The
     * original state is kept from the first record.
     */
    public void changed(BlockPos pos, BlockState previous) {
        shared.placed.putIfAbsent(pos.immutable(), previous);
    }

    /** Puts a stack in the test player's main hand, saving what was there. */
    public void hold(ItemStack stack) {
        ServerPlayer player = player();
        // Only the first hold per player is saved, so repeated holds still restore the stack from
        // before the test.
        shared.savedHands.putIfAbsent(playerId, player.getMainHandItem().copy());
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    void restoreHand() {
        // Restores every saved player of the world, not only this context's. Dead or offline
        // players are skipped, and their saved stack is dropped by the clear.
        shared.savedHands.forEach((id, stack) -> {
            ServerPlayer player = server.getPlayerList().getPlayer(id);
            if (player != null && player.isAlive()) {
                player.setItemInHand(InteractionHand.MAIN_HAND, stack);
            }
        });
        shared.savedHands.clear();
    }

    /**
     * Runs one player tick for the test player.
     */
    public void tickPlayer() {
        player().doTick();
    }

    /**
     * Revives the test player if they died, and puts them back in the area
     * when staged.
     */
    public void respawnIfDead() {
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player == null || player.isAlive()) {
            return;
        }
        // Respawns the same way a client would: the respawn command, then the load
        // acknowledgement.
        player.connection.handleClientCommand(
                new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
        // The respawned player is a new object, so it is looked up again
        player().connection.handleAcceptPlayerLoad(new ServerboundPlayerLoadedPacket());
        if (staged()) {
            returnToArea();
        }
    }

    /** Puts the player back at the origin. */
    public void returnToArea() {
        ServerPlayer player = player();
        // +0.5 centres the player on the block; an empty relative set makes all coordinates
        // absolute, with yaw and pitch 0.
        player.teleportTo(level, origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5,
                Set.of(), 0f, 0f, true);
        // Clear any leftover motion and fall distance
        player.setDeltaMovement(0, 0, 0);
        player.resetFallDistance();
    }

    /** Removes leftovers and puts every player back at the origin, prepared again. */
    void reset() {
        // Unstaged runs keep hands and the world as they are.
        if (!staged()) {
            return;
        }
        restoreHand();
        removeLeftovers();
        for (ScenarioContext context : everyone()) {
            context.respawnIfDead();
            context.player().stopUsingItem();
            // Runs after respawnIfDead, so preparation reaches the current player object.
            Preparation.prepare(context.player());
            context.returnToArea();
        }
    }

    /** Removes leftovers after a test, reviving anyone who died. */
    void finish() {
        // Hands are restored even when unstaged, unlike reset().
        restoreHand();
        if (!staged()) {
            return;
        }
        removeLeftovers();
        everyone().forEach(ScenarioContext::respawnIfDead);
    }

    private void removeLeftovers() {
        shared.spawned.forEach(Entity::discard);
        shared.spawned.clear();
        List<Map.Entry<BlockPos, BlockState>> placed = new ArrayList<>(shared.placed.entrySet());
        // Reverse order undoes the latest first change first; each position appears once and gets
        // its earliest state.
        for (int i = placed.size() - 1; i >= 0; i--) {
            level.setBlockAndUpdate(placed.get(i).getKey(), placed.get(i).getValue());
        }
        shared.placed.clear();
        // Any other entities left in the area, except players
        if (area != null) {
            // Also sweeps entities that were never tracked, such as drops; players stay.
            level.getEntities((Entity) null, area, entity -> !(entity instanceof Player))
                    .forEach(Entity::discard);
        }
    }
}
