// Stand-in for the game's net.minecraft.server.level.ServerPlayer (a connected player's state; what it receives is kept).
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelData;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode;
    private ServerStatsCounter stats;
    private PlayerAdvancements advancements = new PlayerAdvancements();
    private PermissionSet permissions = PermissionSet.NO_PERMISSIONS;
    private RespawnConfig respawnConfig;
    private final List<Component> systemMessages = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile gameProfile) {
        super(level, gameProfile);
        this.server = server;
        this.gameMode = new ServerPlayerGameMode(this);
        this.stats = new ServerStatsCounter(server,
                server.getWorldPath().resolve("stats").resolve(gameProfile.id() + ".json"));
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    public MinecraftServer getServer() {
        return server;
    }

    // What the player receives

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    public void sendSystemMessage(Component message, boolean overlay) {
        // A player replaced on respawn still holds the connection, so what it is sent reaches the new one.
        if (connection != null && connection.player != null && connection.player != this) {
            connection.player.sendSystemMessage(message, overlay);
            return;
        }
        systemMessages.add(message);
    }

    /** The system messages received since the last call, oldest first (for the launcher to print). */
    public List<Component> takeSystemMessages() {
        List<Component> messages = List.copyOf(systemMessages);
        systemMessages.clear();
        return messages;
    }

    // Game mode, abilities, permissions

    public boolean setGameMode(GameType gameType) {
        return gameMode.changeGameModeForPlayer(gameType);
    }

    @Override
    public boolean isCreative() {
        return gameMode.isCreative();
    }

    @Override
    public boolean isSpectator() {
        return gameMode.getGameModeForPlayer() == GameType.SPECTATOR;
    }

    @Override
    public PermissionSet permissions() {
        return permissions;
    }

    /** Set by whoever knows the player's operator level (the launcher). */
    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    // Statistics and advancements

    public ServerStatsCounter getStats() {
        return stats;
    }

    @Override
    public void awardStat(Stat<?> stat, int amount) {
        stats.increment(this, stat, amount);
    }

    public void resetStat(Stat<?> stat) {
        stats.setValue(this, stat, 0);
    }

    public PlayerAdvancements getAdvancements() {
        return advancements;
    }

    // Experience

    public void setExperienceLevels(int level) {
        experienceLevel = Math.max(level, 0);
    }

    public void setExperiencePoints(int points) {
        float max = getXpNeededForNextLevel();
        experienceProgress = Math.clamp(points / max, 0.0f, (max - 1.0f) / max);
    }

    // Respawn

    public record RespawnConfig(LevelData.RespawnData respawnData, boolean forced) {
    }

    public void setRespawnPosition(RespawnConfig respawnConfig, boolean sendMessage) {
        this.respawnConfig = respawnConfig;
    }

    /**
     * Takes over what survives death from the old player object: statistics, advancements,
     * permissions, respawn point and game mode always; inventory and experience when keeping
     * everything or under the keep-inventory rule.
     */
    public void restoreFrom(ServerPlayer old, boolean keepEverything) {
        stats = old.stats;
        advancements = old.advancements;
        permissions = old.permissions;
        respawnConfig = old.respawnConfig;
        gameMode.setGameModeForPlayer(old.gameMode.getGameModeForPlayer(), old.gameMode.getPreviousGameModeForPlayer());
        getAbilities().invulnerable = old.getAbilities().invulnerable;
        if (keepEverything || level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            getInventory().replaceWith(old.getInventory());
            experienceLevel = old.experienceLevel;
            totalExperience = old.totalExperience;
            experienceProgress = old.experienceProgress;
        }
        if (keepEverything) {
            setHealth(old.getHealth());
            foodData = old.foodData;
            old.getActiveEffects().forEach(this::addEffect);
        }
    }

    // Death and damage

    /** PvP off: players do not hurt each other. */
    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (source.getEntity() instanceof Player attacker && attacker != this
                && !level.getGameRules().get(GameRules.PVP)) {
            return false;
        }
        return super.hurtServer(level, source, amount);
    }

    /** A dead player stays until respawned; without keep-inventory its items drop where it died. */
    @Override
    protected void onDied(DamageSource source) {
        if (source.getEntity() instanceof Player killer && killer != this) {
            killer.awardKillStat(this);
        }
        awardStat(Stats.DEATHS);
        resetStat(Stats.CUSTOM.get(Stats.TIME_SINCE_DEATH));
        removeAllEffects();
        clearFire();
        if (!level().getGameRules().get(GameRules.KEEP_INVENTORY)) {
            getInventory().dropAll();
            experienceLevel = 0;
            experienceProgress = 0.0f;
            totalExperience = 0;
        }
        stopRiding();
    }

    // Movement

    @Override
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relatives,
            float yRot, float xRot, boolean resetCamera) {
        stopRiding();
        return super.teleportTo(level, x, y, z, relatives, yRot, xRot, resetCamera);
    }

    /** Fall distance grows while falling; landing after more than three blocks hurts. */
    public void doCheckFallDamage(double x, double y, double z, boolean onGround) {
        if (onGround) {
            if (fallDistance > 3.0) {
                hurtServer(level(), damageSources().fall(), (float) Math.ceil(fallDistance - 3.0));
            }
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= y;
        }
    }

    public void checkMovementStatistics(double x, double y, double z) {
        int horizontal = (int) Math.round(Math.sqrt(x * x + z * z) * 100.0);
        if (horizontal > 0) {
            awardStat(Stats.WALK_ONE_CM, horizontal);
        }
        if (y < 0.0) {
            awardStat(Stats.FALL_ONE_CM, (int) Math.round(-y * 100.0));
        }
    }

    // Items and menus

    /** Drops the selected item: the whole stack, or one. */
    public void drop(boolean dropWholeStack) {
        ItemStack selected = getInventory().getSelectedItem();
        if (selected.isEmpty() || !canDropItems()) {
            return;
        }
        ItemStack thrown = dropWholeStack ? getInventory().removeItem(getInventory().getSelectedSlot(), selected.getCount())
                : getInventory().removeItem(getInventory().getSelectedSlot(), 1);
        drop(thrown, false, true);
    }

    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        containerMenu = menu;
        return OptionalInt.of(containerCounter);
    }

    /** Leaving the level (disconnect, or replaced on respawn) writes the statistics. */
    @Override
    protected void remove() {
        super.remove();
        stats.save();
    }

    // Ticking

    /** The player's own tick: entity state, food, effects and time statistics. */
    public void doTick() {
        tick();
        foodData.tick(this);
        awardStat(Stats.PLAY_TIME);
        awardStat(Stats.TOTAL_WORLD_TIME);
        if (isAlive()) {
            awardStat(Stats.TIME_SINCE_DEATH);
        }
        awardStat(Stats.TIME_SINCE_REST);
    }

    /** The game's peaceful-difficulty regeneration; the stand-in has none. */
    protected void tickRegeneration() {
    }
}
