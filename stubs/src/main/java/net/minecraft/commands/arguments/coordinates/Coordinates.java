// Stand-in for the game's net.minecraft.commands.arguments.coordinates.Coordinates (three typed coordinates, ~ relative).
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record Coordinates(Part x, Part y, Part z) {
    /** One coordinate: an absolute value, or an offset from the source's position when relative. */
    public record Part(boolean relative, double value) {
        double resolve(double origin) {
            return relative ? origin + value : value;
        }
    }

    public BlockPos getBlockPos(CommandSourceStack source) {
        Vec3 at = source.getPosition();
        return BlockPos.containing(new Vec3(x.resolve(at.x), y.resolve(at.y), z.resolve(at.z)));
    }
}
