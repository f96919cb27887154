// Stand-in for the game's net.minecraft.world.damagesource.FallLocation (where a fall started).
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.LivingEntity;

public record FallLocation(String id) {
    public static final FallLocation GENERIC = new FallLocation("generic");
    public static final FallLocation LADDER = new FallLocation("ladder");
    public static final FallLocation VINES = new FallLocation("vines");
    public static final FallLocation WEEPING_VINES = new FallLocation("weeping_vines");
    public static final FallLocation TWISTING_VINES = new FallLocation("twisting_vines");
    public static final FallLocation SCAFFOLDING = new FallLocation("scaffolding");
    public static final FallLocation OTHER_CLIMBABLE = new FallLocation("other_climbable");
    public static final FallLocation WATER = new FallLocation("water");

    /** Null unless the entity is falling; the stand-in keeps no climbing history. */
    public static FallLocation getCurrentFallLocation(LivingEntity entity) {
        if (entity.isInWater()) {
            return WATER;
        }
        if (entity.onClimbable()) {
            return OTHER_CLIMBABLE;
        }
        // Here any fall gives GENERIC, and climbing always gives OTHER_CLIMBABLE; the game maps
        // the last climbed block to its location and gives null when neither climbing nor in
        // water.
        return entity.fallDistance > 0.0 ? GENERIC : null;
    }
}
