// Stand-in for the game's net.minecraft.world.entity.player.Abilities (plain state).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    public boolean instabuild;
    public boolean mayBuild = true;
    /**
     * Neither speed has a getter or setter here, unlike the game's class, so both stay at these
     * values.
     */
    private float flyingSpeed = 0.05f;
    private float walkingSpeed = 0.1f;

}
