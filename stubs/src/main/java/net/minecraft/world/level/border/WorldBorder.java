// Stand-in for the game's net.minecraft.world.level.border.WorldBorder (plain state, no mechanics).
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    public static final double MAX_SIZE = 5.9999968E7;

    private double centerX;
    private double centerZ;
    private double size = MAX_SIZE;

    public void setCenter(double x, double z) {
        this.centerX = x;
        this.centerZ = z;
    }

    public double getSize() {
        return this.size;
    }

    /**
     * Takes effect at once and tells no listeners; the game's border also notifies its listeners
     * of size changes.
     */
    public void setSize(double size) {
        this.size = size;
    }

    public double getMinX() {
        return Math.max(this.centerX - this.size / 2, -MAX_SIZE / 2);
    }

    public double getMaxX() {
        return Math.min(this.centerX + this.size / 2, MAX_SIZE / 2);
    }

    public double getMinZ() {
        return Math.max(this.centerZ - this.size / 2, -MAX_SIZE / 2);
    }

    public double getMaxZ() {
        return Math.min(this.centerZ + this.size / 2, MAX_SIZE / 2);
    }

    public boolean isWithinBounds(double x, double z) {
        return x >= getMinX() && x < getMaxX() && z >= getMinZ() && z < getMaxZ();
    }

    public boolean isWithinBounds(BlockPos pos) {
        return isWithinBounds(pos.getX() + 0.5, pos.getZ() + 0.5);
    }
}
