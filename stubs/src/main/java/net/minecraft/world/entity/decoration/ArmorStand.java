// Stand-in for the game's net.minecraft.world.entity.decoration.ArmorStand (equipment state only).
package net.minecraft.world.entity.decoration;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ArmorStand extends LivingEntity {
    public ArmorStand(EntityType<? extends ArmorStand> type, Level level) {
        super(type, level);
    }

    @Override
    public EquipmentSlot getEquipmentSlotForItem(ItemStack stack) {
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        return equippable != null ? equippable.slot() : EquipmentSlot.MAINHAND;
    }

    /** The held item goes into its slot when that slot is empty; an empty hand takes nothing here. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            return InteractionResult.PASS;
        }
        EquipmentSlot slot = getEquipmentSlotForItem(stack);
        // An occupied slot fails here; the game swaps the held item with the stand's.
        if (!getItemBySlot(slot).isEmpty()) {
            return InteractionResult.FAIL;
        }
        setItemSlot(slot, stack.split(1));
        return InteractionResult.SUCCESS;
    }
}
