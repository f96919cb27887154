package io.github.nortebex.lockout.event;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * Remembers which player last disturbed a block position, so a block that starts
 * falling there shortly afterwards can be credited to that player.
 */
public final class FallCauses {

    /** A cause stops counting this many ticks after it was set. */
    public static final int MEMORY_TICKS = 100;

    /**
     * The dimension is part of the key so equal coordinates in different levels do not collide.
     */
    private record Spot(ResourceKey<Level> dimension, BlockPos pos) {}

    private record Cause(UUID player, int tick) {}

    /** Where a falling entity stores who caused its fall. */
    public interface Holder {
        @Nullable UUID lockout$fallCause();
        void lockout$setFallCause(@Nullable UUID cause);
    }

    private static final Map<Spot, Cause> CAUSES = new HashMap<>();

    /** One-time registration. */
    static void register() {
        // Tick counts restart with a new server, so entries from an earlier run would carry tick
        // numbers that no longer compare.
        ServerLifecycleEvents.SERVER_STARTING.register(server -> CAUSES.clear());
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            int now = server.getTickCount();
            // An entry aged exactly MEMORY_TICKS is kept; one tick older is dropped.
            CAUSES.values().removeIf(cause -> now - cause.tick() > MEMORY_TICKS);
        });
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            if (player instanceof ServerPlayer serverPlayer) broken(serverPlayer, pos);
        });
    }

    /** The player placed a block at pos. */
    public static void placed(ServerPlayer player, BlockPos pos) {
        // The placed block's own position is marked, since that block may fall at once.
        mark(player, pos);
    }

    /**
     * The block at pos was broken by |player|. Marks the block above, which may now
     * fall, and every stalactite block hanging below it.
     */
    static void broken(ServerPlayer player, BlockPos pos) {
        BlockPos above = pos.above();
        // The block above has lost its support.
        mark(player, above);
        BlockPos.MutableBlockPos below = pos.mutable().move(Direction.DOWN);
        // The walk down stops at the first block that is not a downward-pointing speleothem. The
        // tag check comes first, so TIP_DIRECTION is only read from speleothem blocks.
        while (isStalactite(player.level().getBlockState(below))) {
            mark(player, below);
            below.move(Direction.DOWN);
        }
    }

    private static boolean isStalactite(BlockState state) {
        return state.is(BlockTags.SPELEOTHEMS)
                && state.getValue(SpeleothemBlock.TIP_DIRECTION) == Direction.DOWN;
    }

    private static void mark(ServerPlayer player, BlockPos pos) {
        // broken passes a MutableBlockPos that keeps moving, so the key must be an immutable copy.
        // A later mark on the same spot replaces the earlier one.
        CAUSES.put(new Spot(player.level().dimension(), pos.immutable()),
                new Cause(player.getUUID(), player.level().getServer().getTickCount()));
    }

    /** Called as a block becomes a falling-block entity. |pos| is that block's start. */
    public static void fell(FallingBlockEntity entity, Level level, BlockPos pos) {
        // Causes are only recorded on the server.
        if (level.isClientSide()) return;
        Cause cause = CAUSES.get(new Spot(level.dimension(), pos));
        // Pruning runs at tick end, so an entry here can be one tick past MEMORY_TICKS; the age is
        // checked again. The entity must implement Holder, or the cast throws ClassCastException.
        if (cause != null && level.getServer().getTickCount() - cause.tick() <= MEMORY_TICKS) {
            ((Holder) entity).lockout$setFallCause(cause.player());
        }
    }

    /** The recorded cause of entity’s fall, or null. */
    public static @Nullable UUID cause(FallingBlockEntity entity) {
        return ((Holder) entity).lockout$fallCause();
    }

    private FallCauses() {}
}
