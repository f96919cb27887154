// Stand-in for the game's net.minecraft.world.level.dimension.end.EnderDragonFight (plain state, no mechanics).
package net.minecraft.world.level.dimension.end;

public class EnderDragonFight {
    private boolean previouslyKilled;

    public boolean hasPreviouslyKilledDragon() {
        return this.previouslyKilled;
    }

    public void setDragonKilled() {
        this.previouslyKilled = true;
    }
}
