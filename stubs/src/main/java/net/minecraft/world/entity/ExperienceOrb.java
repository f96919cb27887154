// Stand-in for the game's net.minecraft.world.entity.ExperienceOrb (plain state, no mechanics).
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int value;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityTypes.EXPERIENCE_ORB, level);
        setPos(x, y, z);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** Gives the orb's experience to the player and is gone. */
    public void playerTouch(Player player) {
        if (isRemoved() || player.takeXpDelay > 0) {
            return;
        }
        player.takeXpDelay = 2;
        player.giveExperiencePoints(value);
        discard();
    }
}
