// Stand-in for the game's net.minecraft.world.DifficultyInstance (plain state, no mechanics).
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        // This ignores the time and moon inputs that the game factors in.
        this.effectiveDifficulty = base.getId();
    }

    public Difficulty getDifficulty() {
        return this.base;
    }
}
