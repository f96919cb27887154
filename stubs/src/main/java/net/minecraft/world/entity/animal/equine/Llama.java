// Stand-in for the game's net.minecraft.world.entity.animal.equine.Llama.
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Llama extends AbstractHorse {
    public Llama(EntityType<? extends Llama> type, Level level) {
        super(type, level);
    }

    @Override
    public int getMaxTemper() {
        return 30;
    }
}
