package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownEgg;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

// Fires for each chicken that hatches from an egg a player threw.
@Mixin(ThrownEgg.class)
abstract class EggHatchMixin {
    /**
     * Sees each entity the egg adds to the level when it breaks, and hands it on unchanged.
     */
    @ModifyArg(method = "onHit", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/world/level/Level;addFreshEntity(Lnet/minecraft/world/entity/Entity;)Z"))
    private Entity lockout$onHatched(Entity entity) {
        // Eggs thrown by dispensers or mobs have no player owner and post nothing.
        if (entity instanceof Chicken chicken
                && ((ThrownEgg) (Object) this).getOwner() instanceof ServerPlayer player) {
            LockoutEvents.post(new LockoutEvent.ChickenHatched(player, chicken));
        }
        return entity;
    }
}
