// Stand-in for the game's net.minecraft.world.entity.monster.Monster (hostile mob with attack damage, no AI).
package net.minecraft.world.entity.monster;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.level.Level;

public class Monster extends PathfinderMob implements Enemy {
    public Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    @Override
    protected List<Holder<Attribute>> attributeList() {
        return withAttackDamage(super.attributeList());
    }
}
