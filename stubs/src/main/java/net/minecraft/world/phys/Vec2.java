// Stand-in for the game's net.minecraft.world.phys.Vec2 (plain state, no mechanics).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 ZERO = new Vec2(0.0f, 0.0f);

    public final float x;
    public final float y;

    public Vec2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
