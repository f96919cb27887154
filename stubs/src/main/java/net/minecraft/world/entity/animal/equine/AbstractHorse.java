// Stand-in for the game's net.minecraft.world.entity.animal.equine.AbstractHorse (temper and tame state, no AI).
package net.minecraft.world.entity.animal.equine;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class AbstractHorse extends Animal implements OwnableEntity {
    private boolean tamed;
    private int temper;
    private EntityReference<LivingEntity> owner;

    public AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean isTamed() {
        return tamed;
    }

    public void setTamed(boolean tamed) {
        this.tamed = tamed;
    }

    public int getTemper() {
        return temper;
    }

    public int getMaxTemper() {
        return 100;
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner == null ? null : EntityReference.of(owner);
    }

    @Override
    public EntityReference<LivingEntity> getOwnerReference() {
        return owner;
    }

    public boolean tameWithName(Player player) {
        setOwner(player);
        setTamed(true);
        return true;
    }

    /**
     * Food raises the temper of an untamed horse (or breeds a tamed one); an empty hand mounts it,
     * and a rider at full temper tames it.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack stack = player.getItemInHand(hand);
        if (!stack.isEmpty()) {
            if (!tamed) {
                stack.shrink(1);
                // Any food adds 5 here; in the game the amount depends on the food.
                temper = Math.min(temper + 5, getMaxTemper());
                return InteractionResult.SUCCESS;
            }
            return super.interact(player, hand, location);
        }
        if (player.startRiding(this)) {
            // Tames only at full temper; the game rolls a chance weighted by temper on each ride
            // and raises temper after a failed try.
            if (!tamed && temper >= getMaxTemper()) {
                tameWithName(player);
            }
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
