// Stand-in for the game's net.minecraft.world.entity.animal.Animal (love and breeding state, no AI).
package net.minecraft.world.entity.animal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Animal extends AgeableMob {
    private int inLove;

    public Animal(EntityType<? extends Animal> type, Level level) {
        super(type, level);
    }

    public boolean isInLove() {
        return inLove > 0;
    }

    public void setInLove(Player player) {
        inLove = 600;
    }

    public void resetLove() {
        inLove = 0;
    }

    /** Any held item counts as food: an adult not in love eats one and falls in love. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty() && !isBaby() && !isInLove()) {
            stack.shrink(1);
            setInLove(player);
            return InteractionResult.SUCCESS;
        }
        return super.interact(player, hand, location);
    }

    /** Makes a baby of this animal's kind beside it and ends both parents' love. */
    public void spawnChildFromBreeding(ServerLevel level, Animal partner) {
        if (getType().create(level, EntitySpawnReason.BREEDING) instanceof AgeableMob child) {
            child.setBaby(true);
            child.snapTo(getX(), getY(), getZ(), 0.0f, 0.0f);
            level.addFreshEntity(child);
        }
        resetLove();
        partner.resetLove();
    }

    @Override
    public void tick() {
        super.tick();
        if (inLove > 0) {
            inLove--;
        }
    }
}
