/*
 * Melee hits, melee kills, thrown or shot projectiles, lit TNT, fishing-rod hooks and a shared
 * death are scenario actions in which the acting player goes after another player or an entity.
 * Each record is decoded by its MapCodec and registered under an ActionType constant. Its start
 * method does the setup and returns an ActionRun whose tick returns false while waiting and true
 * when done, or throws ScenarioException on failure. Target lookup, error wording and hit
 * readiness are shared by every action, and the wait limits are the constants. ThrowAtPlayer's
 * event listener and LightTnt's invulnerability changes are undone on each exit path that follows
 * the setup.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryFixedCodec;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Actions that attack another player, either hitting or killing them. The
 * target is the player named in "target", otherwise the main player.
 */
public final class VersusActions {
    /** Ticks a hit waits for the attacker's strength and the victim's hurt time to come around. */
    private static final int MAX_WAIT = 40;

    /** Attacks before a target that won't die is given up on. */
    private static final int MAX_ATTACKS = 10;

    /** Ticks a thrown projectile gets to land before it missed. */
    private static final int MAX_FLIGHT = 40;

    /** A player draws a bow to full strength after a second. */
    private static final int BOW_DRAW_TICKS = 20;

    /**
     * Optional "target" key holding a player name; when absent, target() falls back to the main
     * player.
     */
    private static final MapCodec<Optional<String>> TARGET =
            Codec.STRING.optionalFieldOf("target");

    /**
     * Optional "item" key, decoded by the item's registry name, naming the weapon to hold before
     * attacking.
     */
    private static final MapCodec<Optional<Holder<Item>>> WEAPON =
            BuiltInRegistries.ITEM.holderByNameCodec().optionalFieldOf("item");

    /**
     * Resolves the name with context.as, or uses context.main() when there is none. It throws if
     * the result is the acting player, so an action run by the main player without a "target"
     * fails here before anything else is set up.
     */
    private static ScenarioContext target(ScenarioContext context, Optional<String> name) {
        ScenarioContext target = name.map(context::as).orElseGet(context::main);
        if (target.playerId().equals(context.playerId())) {
            throw new ScenarioException(
                    "A player can't target themselves; name the target with \"target\"");
        }
        return target;
    }

    /**
     * Wording for error messages: the given name, or "the main player" when the default target was
     * used.
     */
    private static String describe(Optional<String> target) {
        return target.orElse("the main player");
    }

    /** Attack strength full and the victim not still recovering from their last hit. */
    private static boolean readyToHit(ServerPlayer attacker, ServerPlayer victim) {
        // The scale must be fully recharged (at least 1.0), and the victim's cooldown counter must
        // be 10 or less. Both conditions are checked each tick, so waiting on either one uses up
        // the caller's waited budget.
        return attacker.getAttackStrengthScale(0.5F) >= 1.0F
                && victim.damageCooldownTime <= 10;
    }

    /**
     * Hit another player: wait for full attack strength, then attack. Fails
     * when the target took no damage without blocking (PvP off).
     */
    public record HitPlayer(
            Optional<String> target, Optional<Holder<Item>> item
    ) implements ScenarioAction {
        /**
         * Both fields are optional, so an empty object decodes to a hit on the main player with
         * whatever is already held.
         */
        static final MapCodec<HitPlayer> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                TARGET.forGetter(HitPlayer::target),
                WEAPON.forGetter(HitPlayer::item)
        ).apply(i, HitPlayer::new));

        @Override
        public ActionType<?> type() {
            // Returns the constant declared after this record, which pairs the "hit_player" name
            // with this codec.
            return HIT_PLAYER;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // Resolved once at start, so a self-target fails before any weapon is handed over.
            ScenarioContext victim = VersusActions.target(context, target);
            // The weapon is given only when "item" is set; otherwise the attack uses the current
            // main-hand item.
            item.ifPresent(held -> context.hold(new ItemStack(held)));
            return new ActionRun() {
                // Counts ticks spent not ready. It is never reset, because this action swings only
                // once.
                private int waited;

                @Override
                public boolean tick() {
                    // Advances the acting player one tick before readiness is checked.
                    context.tickPlayer();
                    // Both players are fetched again every tick instead of being kept from start,
                    // so the current player objects are always the ones used.
                    ServerPlayer player = context.player();
                    ServerPlayer hit = victim.player();
                    if (!readyToHit(player, hit)) {
                        // Pre-increment, so the 41st tick that is not ready throws. With MAX_WAIT
                        // at 40, the attacker gets 40 ticks of grace.
                        if (++waited > MAX_WAIT) {
                            throw new ScenarioException(
                                    "Couldn't hit " + describe(target) + " at full strength");
                        }
                        return false;
                    }
                    // Health and blocking are read before the swing. A blocked hit that deals no
                    // damage is then accepted rather than reported as PvP being off.
                    float health = hit.getHealth();
                    boolean blocking = hit.isBlocking();
                    player.attack(hit);
                    // For example, health 20.0 before and 20.0 after with no shield raised fails.
                    // A drop to 14.0, or no drop while blocking, passes.
                    if (hit.getHealth() >= health && !blocking) {
                        throw new ScenarioException(
                                describe(target) + " took no damage from the hit (PvP off?)");
                    }
                    // A single landed swing completes the action. Whether the target survived is
                    // not checked.
                    return true;
                }
            };
        }
    }

    /**
     * Registry name and codec for HitPlayer, returned by its type().
     */
    public static final ActionType<HitPlayer> HIT_PLAYER = new ActionType<>("hit_player", HitPlayer.CODEC);

    /**
     * Kill another player with the held item. Before each swing the target's
     * health is dropped to at most 1. "fall" is a height: the attacker is
     * dropped from that many blocks above the target's head before swinging.
     */
    public record KillPlayer(
            Optional<String> target, Optional<Holder<Item>> item, Optional<Integer> fall
    ) implements ScenarioAction {
        /**
         * "fall" must be a positive integer when present, so zero or negative drops are rejected
         * at decode time.
         */
        static final MapCodec<KillPlayer> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                TARGET.forGetter(KillPlayer::target),
                WEAPON.forGetter(KillPlayer::item),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("fall").forGetter(KillPlayer::fall)
        ).apply(i, KillPlayer::new));

        @Override
        public ActionType<?> type() {
            return KILL_PLAYER;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ScenarioContext victim = VersusActions.target(context, target);
            item.ifPresent(held -> context.hold(new ItemStack(held)));
            return new ActionRun() {
                // Ready-wait ticks. This is reset after every swing, so each swing gets its own
                // budget of MAX_WAIT ticks.
                private int waited;
                // Swings made so far, checked against MAX_ATTACKS.
                private int attacks;

                @Override
                public boolean tick() {
                    context.tickPlayer();
                    ServerPlayer player = context.player();
                    ServerPlayer killed = victim.player();
                    if (!readyToHit(player, killed)) {
                        if (++waited > MAX_WAIT) {
                            throw new ScenarioException(
                                    "Couldn't hit " + describe(target) + " at full strength");
                        }
                        return false;
                    }
                    // Post-increment, so the check happens before counting. Swings 1 to 10 go
                    // ahead, and the 11th attempt throws.
                    if (attacks++ >= MAX_ATTACKS) {
                        throw new ScenarioException(
                                describe(target) + " didn't die after " + MAX_ATTACKS + " attacks");
                    }
                    // Resets the wait budget only once a swing is actually about to happen.
                    waited = 0;
                    // Leave the target one hit from death.
                    killed.setHealth(Math.min(killed.getHealth(), 1.0F));
                    // The drop is repeated before every swing, not just the first, so each retry
                    // starts from the same height above the target.
                    fall.ifPresent(blocks -> fallOnto(player, killed, blocks));
                    player.attack(killed);
                    // Run after each swing when a fall was used, including swings that did not
                    // kill.
                    if (fall.isPresent()) {
                        // Bring the attacker back after the drop.
                        context.returnToArea();
                    }
                    // Returning false means the next tick waits for readiness again and then
                    // swings again, still at most 1 health.
                    if (!killed.isDeadOrDying()) {
                        return false;
                    }
                    // The victim is respawned before the action completes, so later actions find a
                    // living target.
                    victim.respawnIfDead();
                    return true;
                }
            };
        }
    }

    /**
     * Registry name and codec for KillPlayer, returned by its type().
     */
    public static final ActionType<KillPlayer> KILL_PLAYER = new ActionType<>("kill_player", KillPlayer.CODEC);

    /**
     * Put the player the given number of blocks above and beside the
     * victim's head, move them down block by block, then face the victim.
     */
    private static void fallOnto(ServerPlayer player, ServerPlayer victim, int blocks) {
        // The drop is measured from the top of the victim's bounding box, not from their feet.
        double head = victim.getBoundingBox().maxY;
        // Places the attacker 0.8 blocks along X from the victim and the given number of blocks
        // above the head. The empty flag set makes every coordinate absolute, and the current
        // rotation is kept.
        player.teleportTo(
                victim.level(), victim.getX() + 0.8, head + blocks, victim.getZ(),
                Set.of(), player.getYRot(), player.getXRot(), true
        );
        // Velocity and fall distance are cleared, so the fall distance built up comes only from
        // the stepping loop below.
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        // Steps down one block at a time. For example, with head 65.8 and blocks 3 the teleport
        // lands at 68.8, and the steps go to 67.8, 66.8 and 65.8, so there are exactly blocks
        // steps ending level with the head.
        for (double y = head + blocks - 1; y >= head; y -= 1) {
            PlayerActions.Fall.moveDown(player, y, false);
        }
        // Turns toward the victim's centre so the next swing is aimed at them.
        player.lookAt(EntityAnchorArgument.Anchor.EYES, victim.getBoundingBox().getCenter());
    }

    /**
     * Throw or shoot the item at another player and wait until it lands, or
     * with "kill", until the target dies.
     */
    public record ThrowAtPlayer(
            Holder<Item> item, DataComponentPatch components, Optional<Holder<Item>> ammo,
            Optional<String> target, boolean kill
    ) implements ScenarioAction {
        /**
         * "item" is required. "components" defaults to an empty patch, "ammo" is optional, and
         * "kill" defaults to false, which means only a landed hit is waited for.
         */
        static final MapCodec<ThrowAtPlayer> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Item.CODEC.fieldOf("item").forGetter(ThrowAtPlayer::item),
                DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(ThrowAtPlayer::components),
                Item.CODEC.optionalFieldOf("ammo").forGetter(ThrowAtPlayer::ammo),
                TARGET.forGetter(ThrowAtPlayer::target),
                Codec.BOOL.optionalFieldOf("kill", false).forGetter(ThrowAtPlayer::kill)
        ).apply(i, ThrowAtPlayer::new));

        @Override
        public ActionType<?> type() {
            return THROW_AT_PLAYER;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ScenarioContext victim = VersusActions.target(context, target);
            // The players are captured once. hit is also used for re-aiming at release time.
            ServerPlayer player = context.player();
            ServerPlayer hit = victim.player();
            // A one-element array serves as a mutable flag that the listener lambda can set.
            boolean[] landed = new boolean[1];
            // Notes when a projectile from this player hits the target.
            Consumer<LockoutEvent> listener = event -> {
                // Only projectile-hit events whose shooter and target match this player and the
                // victim by UUID set the flag. Hits on anyone else, or by anyone else, are
                // ignored.
                if (event instanceof LockoutEvent.ProjectileHit projectileHit
                        && projectileHit.player().getUUID().equals(context.playerId())
                        && projectileHit.target().getUUID().equals(victim.playerId())) {
                    landed[0] = true;
                }
            };
            // The player is aimed before the item is held, so the throw below goes toward the
            // victim's centre.
            player.lookAt(EntityAnchorArgument.Anchor.EYES, hit.getBoundingBox().getCenter());
            // One item, with the decoded component patch applied.
            context.hold(new ItemStack(item, 1, components));
            // Wait out the item's cooldown before throwing.
            for (int waited = 0;
                    waited < MAX_WAIT && player.getCooldowns().isOnCooldown(player.getMainHandItem());
                    waited++) {
                // Ticks until the held item is off cooldown, for at most MAX_WAIT ticks. When time
                // runs out it carries on and tries anyway rather than failing.
                context.tickPlayer();
            }
            // Bows get ammo; bows and tridents are drawn back before release,
            // the rest are thrown at once.
            boolean bow = item.value() instanceof BowItem;
            // Tridents are drawn like bows but get no ammo.
            boolean drawBack = bow || item.value() instanceof TridentItem;
            if (bow) {
                // The "ammo" item is used when given, otherwise a single arrow. It is added to the
                // inventory rather than held.
                player.getInventory().add(ammo.map(ItemStack::new)
                        .orElseGet(() -> new ItemStack(Items.ARROW)));
            }
            // With "kill", the target is left at no more than 1 health, so one landed projectile
            // should be fatal.
            if (kill) {
                // Leave the target one hit from death.
                hit.setHealth(Math.min(hit.getHealth(), 1.0F));
            }
            // Registered before the item is used, so a hit that happens straight away is still
            // seen.
            LockoutEvents.register(listener);
            // When the use is not accepted, the listener is removed before throwing, so it is not
            // left registered.
            if (!player.gameMode.useItem(player, player.level(),
                    player.getMainHandItem(), InteractionHand.MAIN_HAND).consumesAction()) {
                LockoutEvents.unregister(listener);
                throw new ScenarioException("Couldn't throw " + item.getRegisteredName());
            }
            return new ActionRun() {
                // Draw ticks so far for bows and tridents.
                private int drawn;
                // Ticks spent waiting for a result after release or throw.
                private int flown;

                @Override
                public boolean tick() {
                    // The draw phase takes the first 20 ticks. On the 20th, the shooter re-aims at
                    // the victim's current centre and releases. Items thrown at once skip this
                    // branch completely.
                    if (drawBack && drawn < BOW_DRAW_TICKS) {
                        context.tickPlayer();
                        if (++drawn == BOW_DRAW_TICKS) {
                            ServerPlayer archer = context.player();
                            archer.lookAt(EntityAnchorArgument.Anchor.EYES, hit.getBoundingBox().getCenter());
                            archer.releaseUsingItem();
                        }
                        return false;
                    }
                    // In kill mode only the victim's death counts, so a hit that doesn't kill
                    // keeps waiting. Otherwise the landed flag alone ends the action.
                    if (kill ? victim.player().isDeadOrDying() : landed[0]) {
                        // The listener is removed on success, and on timeout below.
                        LockoutEvents.unregister(listener);
                        victim.respawnIfDead();
                        return true;
                    }
                    // After the draw, the 41st tick without a result fails. The message tells a
                    // hit that didn't kill apart from a plain miss.
                    if (++flown > MAX_FLIGHT) {
                        LockoutEvents.unregister(listener);
                        throw new ScenarioException(
                                item.getRegisteredName()
                                        + (landed[0] ? " didn't kill " : " missed ")
                                        + describe(target));
                    }
                    return false;
                }
            };
        }
    }

    /**
     * Registry name and codec for ThrowAtPlayer, returned by its type().
     */
    public static final ActionType<ThrowAtPlayer> THROW_AT_PLAYER = new ActionType<>("throw_at_player", ThrowAtPlayer.CODEC);

    /**
     * Place TNT in an empty space next to the target, light it with flint
     * and steel and wait for it to explode. The blocks around it are
     * repaired afterwards, and every other player is invulnerable during
     * the blast.
     */
    public record LightTnt(Optional<String> target) implements ScenarioAction {
        /**
         * Only "target" is read, so an empty object aims at the main player.
         */
        static final MapCodec<LightTnt> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                TARGET.forGetter(LightTnt::target)
        ).apply(i, LightTnt::new));

        /** Ticks to wait for the lit TNT to explode. */
        private static final int MAX_FUSE_TICKS = 100;

        @Override
        public ActionType<?> type() {
            return LIGHT_TNT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ScenarioContext victim = VersusActions.target(context, target);
            ServerPlayer player = context.player();
            ServerLevel level = context.level();
            // Takes the first horizontal neighbour of the victim's block that is empty, in
            // Direction.Plane.HORIZONTAL order. If none is free, nothing is placed and the action
            // fails.
            BlockPos spot = Direction.Plane.HORIZONTAL.stream()
                    .map(victim.player().blockPosition()::relative)
                    .filter(level::isEmptyBlock)
                    .findFirst()
                    .orElseThrow(() -> new ScenarioException("No room for TNT next to " + describe(target)));
            // The surrounding blocks are recorded before the TNT is placed. They are used to
            // repair the blast area and to put the spot back if lighting fails.
            Map<BlockPos, BlockState> before = EntityActions.blocksAround(level, spot);
            level.setBlockAndUpdate(spot, Blocks.TNT.defaultBlockState());
            // Records each non-victim player's previous invulnerable flag by UUID, including the
            // acting player's, so it can be restored exactly.
            Map<UUID, Boolean> invulnerable = new HashMap<>();
            for (ScenarioContext other : context.main().everyone()) {
                if (!other.playerId().equals(victim.playerId())) {
                    ServerPlayer protectedPlayer = other.player();
                    invulnerable.put(other.playerId(), protectedPlayer.getAbilities().invulnerable);
                    protectedPlayer.getAbilities().invulnerable = true;
                }
            }
            // Aims at the TNT, then uses flint and steel on its top face, hitting at the block's
            // top centre.
            player.lookAt(EntityAnchorArgument.Anchor.EYES, Vec3.atCenterOf(spot));
            context.hold(new ItemStack(Items.FLINT_AND_STEEL));
            player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.atCenterOf(spot).add(0, 0.5, 0), Direction.UP, spot, false));
            // Lighting counts as successful only if a PrimedTnt entity is found inside the spot's
            // block box.
            List<PrimedTnt> primed = level.getEntitiesOfClass(PrimedTnt.class, new AABB(spot));
            if (primed.isEmpty()) {
                // On failure, the block and everyone's invulnerability are restored before
                // throwing.
                level.setBlockAndUpdate(spot, before.get(spot));
                invulnerable.forEach((id, was) -> {
                    // Players are looked up again by UUID. Anyone no longer on the player list is
                    // skipped.
                    ServerPlayer protectedPlayer = context.server().getPlayerList().getPlayer(id);
                    if (protectedPlayer != null) {
                        protectedPlayer.getAbilities().invulnerable = was;
                    }
                });
                throw new ScenarioException("Couldn't light the TNT with flint and steel");
            }
            // The primed TNT is handed to the context's tracking.
            primed.forEach(context::track);
            // Leave the target one hit from death.
            victim.player().setHealth(Math.min(victim.player().getHealth(), 1));
            // Each tick waits for the explosion, then restores and checks the result.
            return new ActionRun() {
                private int ticks;

                @Override
                public boolean tick() {
                    // Because of short-circuiting, ticks only grows while some TNT is still
                    // present. It passes MAX_FUSE_TICKS only on the 101st waiting tick, which is
                    // how a timeout is told apart from an explosion below.
                    if (primed.stream().anyMatch(tnt -> !tnt.isRemoved()) && ++ticks <= MAX_FUSE_TICKS) {
                        return false;
                    }
                    // Repair and the restoring of invulnerability come before the checks, so they
                    // also happen when the TNT didn't explode or the target survived.
                    EntityActions.repair(level, spot, before);
                    // Restores every recorded flag on each path out of the wait, whether success,
                    // timeout or survival.
                    invulnerable.forEach((id, was) -> {
                        ServerPlayer protectedPlayer = context.server().getPlayerList().getPlayer(id);
                        if (protectedPlayer != null) {
                            protectedPlayer.getAbilities().invulnerable = was;
                        }
                    });
                    // Only true when the wait ran out with TNT still present.
                    if (ticks > MAX_FUSE_TICKS) {
                        throw new ScenarioException("The TNT didn't explode (is the tnt_explodes rule off?)");
                    }
                    // The victim must be dead once the TNT is gone.
                    if (victim.player().isAlive()) {
                        throw new ScenarioException(describe(target) + " survived the TNT");
                    }
                    // Respawns the victim before completing, like the melee kill does.
                    victim.respawnIfDead();
                    return true;
                }
            };
        }
    }

    /**
     * Registry name and codec for LightTnt, returned by its type().
     */
    public static final ActionType<LightTnt> LIGHT_TNT = new ActionType<>("light_tnt", LightTnt.CODEC);

    /**
     * Cast a fishing rod at a spawned entity of the given type or at another
     * player, and reel it in once it is hooked.
     */
    public record Hook(
            Optional<EntityType<?>> entity, Optional<String> target
    ) implements ScenarioAction {
        /**
         * Validation rejects "entity" and "target" given together. When neither is given, start
         * aims at the main player through target().
         */
        static final MapCodec<Hook> CODEC = RecordCodecBuilder.<Hook>mapCodec(i -> i.group(
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().optionalFieldOf("entity").forGetter(Hook::entity),
                TARGET.forGetter(Hook::target)
        ).apply(i, Hook::new)).validate(h -> h.entity().isPresent() && h.target().isPresent()
                ? DataResult.error(() -> "hook takes either \"entity\" or \"target\", not both")
                : DataResult.success(h));

        @Override
        public ActionType<?> type() {
            return HOOK;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // With "entity", a new entity of that type is spawned at context.entitySpot(0) and
            // aimed at. Otherwise the target player is resolved, which can throw on
            // self-targeting.
            Entity aim = entity.<Entity>map(type -> context.spawn(type, context.entitySpot(0)))
                    .orElseGet(() -> VersusActions.target(context, target).player());
            // Wording for errors: the entity type's registry key, or the target's description.
            String what = entity.map(type -> EntityType.getKey(type).toString())
                    .orElseGet(() -> VersusActions.describe(target));
            ServerPlayer player = context.player();
            player.lookAt(EntityAnchorArgument.Anchor.EYES, aim.getBoundingBox().getCenter());
            context.hold(new ItemStack(Items.FISHING_ROD));
            // Casts the rod. The bobber is read from player.fishing, and a null value means the
            // cast made no bobber.
            player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
            FishingHook bobber = player.fishing;
            if (bobber == null) {
                throw new ScenarioException("Couldn't cast the fishing rod");
            }
            return new ActionRun() {
                private int flown;

                @Override
                public boolean tick() {
                    // A removed bobber means it was lost before hooking anything.
                    if (bobber.isRemoved()) {
                        throw new ScenarioException("The bobber is gone before it hooked " + what);
                    }
                    // With nothing hooked yet, the action waits, and the 41st empty tick fails.
                    Entity hooked = bobber.getHookedIn();
                    if (hooked == null) {
                        if (++flown > MAX_FLIGHT) {
                            throw new ScenarioException("The bobber missed " + what);
                        }
                        return false;
                    }
                    // Compared by identity, so hooking another entity of the same type still
                    // fails.
                    if (hooked != aim) {
                        throw new ScenarioException(
                                "The bobber hooked " + EntityType.getKey(hooked.getType())
                                        + " instead of " + what);
                    }
                    ServerPlayer angler = context.player();
                    // A second use of the rod reels in. Success requires the bobber to be removed
                    // afterwards.
                    angler.gameMode.useItem(angler, angler.level(), angler.getMainHandItem(), InteractionHand.MAIN_HAND);
                    if (!bobber.isRemoved()) {
                        throw new ScenarioException("Couldn't reel in the bobber");
                    }
                    return true;
                }
            };
        }
    }

    /**
     * Registry name and codec for Hook, returned by its type().
     */
    public static final ActionType<Hook> HOOK = new ActionType<>("hook", Hook.CODEC);

    /**
     * Kill the player and everyone named in "with" with the given damage
     * type, or a generic kill, then respawn them all.
     */
    public record DieTogether(
            List<String> with, Optional<Holder<DamageType>> damageType
    ) implements ScenarioAction {
        /**
         * "with" needs at least one name. "damage_type" refers to a damage type registry entry and
         * is optional.
         */
        static final MapCodec<DieTogether> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.listOf(1, Integer.MAX_VALUE).fieldOf("with").forGetter(DieTogether::with),
                RegistryFixedCodec.create(Registries.DAMAGE_TYPE)
                        .optionalFieldOf("damage_type").forGetter(DieTogether::damageType)
        ).apply(i, DieTogether::new));

        @Override
        public ActionType<?> type() {
            return DIE_TOGETHER;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // The acting player is first in the list, followed by each named player in order.
            List<ScenarioContext> dying = new ArrayList<>();
            dying.add(context);
            for (String name : with) {
                ScenarioContext other = context.as(name);
                // Each new name is checked against everyone already listed, so a repeat or the
                // acting player's own name fails before anyone is hurt.
                if (dying.stream().anyMatch(c -> c.playerId().equals(other.playerId()))) {
                    throw new ScenarioException(name + " is named twice or is the player themselves");
                }
                dying.add(other);
            }
            // Victims are hurt one at a time, in list order.
            for (ScenarioContext victim : dying) {
                ServerPlayer player = victim.player();
                // The given damage type is wrapped in a DamageSource, or a generic kill source is
                // used.
                DamageSource source = damageType.map(DamageSource::new)
                        .orElseGet(() -> player.damageSources().genericKill());
                // 100000 damage is dealt in one call. Anyone still alive afterwards is treated as
                // having survived the damage type.
                player.hurtServer(player.level(), source, 100000);
                // For example, if the second of three survives, the first, who already died, is
                // respawned and the action throws without hurting the third.
                if (player.isAlive()) {
                    // Those already killed are respawned before failing.
                    dying.forEach(ScenarioContext::respawnIfDead);
                    throw new ScenarioException(player.getScoreboardName()
                            + " survived " + source.typeHolder().getRegisteredName());
                }
            }
            // Everyone dies before any of them respawns.
            dying.forEach(ScenarioContext::respawnIfDead);
            // All the work happens in start, so the returned run is already complete.
            return ActionRun.DONE;
        }
    }

    /**
     * Registry name and codec for DieTogether, returned by its type().
     */
    public static final ActionType<DieTogether> DIE_TOGETHER = new ActionType<>("die_together", DieTogether.CODEC);

    /**
     * Holds only constants, helpers and nested records, so it is never instantiated.
     */
    private VersusActions() {
    }
}
