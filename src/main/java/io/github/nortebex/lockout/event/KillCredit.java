package io.github.nortebex.lockout.event;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;

import org.jspecify.annotations.Nullable;

/** Decides which player a death is credited to. */
public final class KillCredit {

    /**
     * The player credited with {@code victim}'s death: the one responsible for
     * {@code source}, else the last player to hurt the victim. Never the victim
     * itself; {@code null} if no player qualifies.
     */
    public static @Nullable ServerPlayer credited(LivingEntity victim, DamageSource source) {
        ServerPlayer responsible = responsible(source);
        // Comparing by UUID excludes the victim. Dying under a block the victim set falling falls
        // through to the last player who hurt them.
        if (responsible != null && !responsible.getUUID().equals(victim.getUUID())) {
            return responsible;
        }
        // The instanceof test also covers a victim with no last hurting player.
        if (victim.getLastHurtByPlayer() instanceof ServerPlayer last
                && !last.getUUID().equals(victim.getUUID())) {
            return last;
        }
        return null;
    }

    /**
     * The player behind {@code source}: the attacking player, or the player who
     * caused an attacking falling block to fall.
     */
    public static @Nullable ServerPlayer responsible(DamageSource source) {
        Entity entity = source.getEntity();
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        // A falling block with no recorded cause gives no one.
        if (entity instanceof FallingBlockEntity fallingBlock) {
            UUID cause = FallCauses.cause(fallingBlock);
            if (cause != null) {
                // getPlayer returns null for a player who is no longer online, so credit is lost
                // and credited falls back to the last hurting player.
                return fallingBlock.level().getServer().getPlayerList().getPlayer(cause);
            }
        }
        return null;
    }

    private KillCredit() {}
}
