// Stand-in for the game's net.minecraft.world.entity.animal.chicken.Chicken.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/**
 * This chicken has no egg-laying timer or wing flapping, unlike the game's chicken.
 */
public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
