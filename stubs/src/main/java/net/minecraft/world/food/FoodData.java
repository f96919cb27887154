// Stand-in for the game's net.minecraft.world.food.FoodData (plain state, no mechanics).
package net.minecraft.world.food;

import net.minecraft.server.level.ServerPlayer;

public class FoodData {
    public static final int MAX_FOOD = 20;

    private int foodLevel = MAX_FOOD;
    private float saturationLevel = 5.0f;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        this.saturationLevel = saturation;
    }

    public void eat(int nutrition, float saturation) {
        foodLevel = Math.clamp(nutrition + foodLevel, 0, MAX_FOOD);
        saturationLevel = Math.clamp(saturation + saturationLevel, 0.0f, foodLevel);
    }

    public void addExhaustion(float exhaustion) {
        exhaustionLevel = Math.min(exhaustionLevel + exhaustion, 40.0f);
    }

    /** Exhaustion turns into lost saturation, then lost food; no healing or starving here. */
    public void tick(ServerPlayer player) {
        while (exhaustionLevel > 4.0f) {
            exhaustionLevel -= 4.0f;
            if (saturationLevel > 0.0f) {
                saturationLevel = Math.max(saturationLevel - 1.0f, 0.0f);
            } else {
                // The game skips this food loss on peaceful difficulty; here food drops on every
                // difficulty.
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
    }
}
