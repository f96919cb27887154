// Stand-in for the game's net.minecraft.world.entity.monster.Creeper (fuse state; the blast only removes it).
package net.minecraft.world.entity.monster;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Creeper extends Monster {
    private boolean ignited;
    private int swell;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isIgnited() {
        return ignited;
    }

    public void ignite() {
        ignited = true;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.is(Items.FLINT_AND_STEEL) || stack.is(Items.FIRE_CHARGE)) {
            // The item is neither worn down nor used up here, unlike the game, which damages flint
            // and steel and consumes a fire charge.
            ignite();
            return InteractionResult.SUCCESS;
        }
        return super.interact(player, hand, location);
    }

    @Override
    public void tick() {
        super.tick();
        if (ignited && isAlive() && ++swell >= 30) {
            // The creeper is removed without an explosion, unlike the game's creeper, which
            // explodes at this point.
            discard();
        }
    }
}
