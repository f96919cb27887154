package io.github.nortebex.lockout.mixin;

import io.github.nortebex.lockout.event.FallCauses;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Lets a falling block entity carry the UUID of the player who caused it to fall.
// FallCauses is told about every falling block entity as soon as it is created.
@Mixin(FallingBlockEntity.class)
abstract class FallingBlockMixin implements FallCauses.Holder {

    /**
     * Stays null until FallCauses assigns a player, and when no cause is known.
     */
    @Unique private @Nullable UUID lockout$fallCause;

    @Inject(method = "fall", at = @At("RETURN"))
    private static void lockout$onFall(Level level, BlockPos pos, BlockState state,
                                       CallbackInfoReturnable<FallingBlockEntity> cir) {
        // At RETURN the created entity exists, so FallCauses receives it together with the level
        // and the block's original position.
        FallCauses.fell(cir.getReturnValue(), level, pos);
    }

    @Override
    public @Nullable UUID lockout$fallCause() {
        return lockout$fallCause;
    }

    @Override
    public void lockout$setFallCause(@Nullable UUID player) {
        // Null clears any earlier cause.
        lockout$fallCause = player;
    }
}
