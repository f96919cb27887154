package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.LockoutMod;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * The movement freeze held while a game waits to start.
 *
 * <p>A transient attribute modifier multiplies movement speed, jump strength and block break
 * speed down to zero; gravity gets the same modifier while the player is free to fall.
 */
public final class Freeze {
    private static final Identifier MODIFIER_ID = LockoutMod.id("freeze");
    /**
     * ADD_MULTIPLIED_TOTAL scales the final value by (1 + amount). With -1.0 that is a factor of
     * 0, so a movement speed of 0.1 becomes 0.
     */
    private static final AttributeModifier MODIFIER = new AttributeModifier(MODIFIER_ID, -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    private static final List<Holder<Attribute>> ATTRIBUTES = List.of(
        Attributes.MOVEMENT_SPEED,
        Attributes.JUMP_STRENGTH,
        Attributes.BLOCK_BREAK_SPEED);

    /**
     * Freezes a player: motion stopped at the current placement, the ground-speed, jump and block-break attributes floored, gravity only where the player is free to fall.
     *
     * <p>Safe to call repeatedly; a modifier already in place is not added again.
     */
    public static void apply(ServerPlayer player) {
        // Gravity and the motion stop are handled only on the first call, judged by the movement
        // speed modifier. Later calls only restore attribute modifiers that have gone missing.
        if (!isApplied(player)) {
            var gravity = player.getAttribute(Attributes.GRAVITY);
            // The bounding box is probed 0.05 below the player. Gravity is zeroed only when
            // nothing is there, so a player in the air hangs in place, while a grounded player
            // keeps normal gravity.
            if (gravity != null && player.level().noCollision(player, player.getBoundingBox().move(0, -0.05, 0))) {
                gravity.addOrUpdateTransientModifier(MODIFIER);
            }
            player.setDeltaMovement(Vec3.ZERO);
            // The zeroed motion is sent straight to the client so it stops there as well.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
        for (var attribute : ATTRIBUTES) {
            var instance = player.getAttribute(attribute);
            if (instance != null && !instance.hasModifier(MODIFIER_ID)) {
                instance.addOrUpdateTransientModifier(MODIFIER);
            }
        }
    }

    /** Hands full movement back: resends the active effects to the client and removes the modifiers. */
    public static void remove(ServerPlayer player) {
        if (isApplied(player)) {
            // This must be checked before the modifiers below are removed, since removing them
            // clears the marker that isApplied reads.
            for (var effect : player.getActiveEffects()) {
                player.connection.send(new ClientboundUpdateMobEffectPacket(player.getId(), effect, false));
            }
        }
        for (var attribute : ATTRIBUTES) {
            var instance = player.getAttribute(attribute);
            if (instance != null) {
                instance.removeModifier(MODIFIER_ID);
            }
        }
        // Gravity is cleared on every call, because apply may or may not have added it.
        var gravity = player.getAttribute(Attributes.GRAVITY);
        if (gravity != null) {
            gravity.removeModifier(MODIFIER_ID);
        }
    }

    /** Whether the freeze is currently applied. */
    public static boolean isApplied(LivingEntity player) {
        // The movement speed modifier stands for the whole freeze; gravity is checked separately
        // by isHanging.
        var instance = player.getAttribute(Attributes.MOVEMENT_SPEED);
        return instance != null && instance.hasModifier(MODIFIER_ID);
    }

    /** Whether the freeze has disarmed the player's gravity. */
    public static boolean isHanging(LivingEntity player) {
        var gravity = player.getAttribute(Attributes.GRAVITY);
        return gravity != null && gravity.hasModifier(MODIFIER_ID);
    }

    private Freeze() {
    }
}
