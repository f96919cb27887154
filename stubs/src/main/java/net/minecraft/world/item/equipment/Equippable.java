// Stand-in for the game's net.minecraft.world.item.equipment.Equippable (plain state, no mechanics).
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.world.entity.EquipmentSlot;

/**
 * Keeps only slot and swappable; the game's record also has an equip sound, an asset id and more.
 */
public record Equippable(EquipmentSlot slot, boolean swappable) {
    private static final Codec<EquipmentSlot> SLOT_CODEC = Codec.STRING.comapFlatMap(name -> {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.getSerializedName().equals(name)) {
                return DataResult.success(slot);
            }
        }
        return DataResult.error(() -> "Unknown equipment slot: " + name);
    }, EquipmentSlot::getSerializedName);

    public static final Codec<Equippable> CODEC = RecordCodecBuilder.create(i -> i.group(
            SLOT_CODEC.fieldOf("slot").forGetter(Equippable::slot),
            Codec.BOOL.optionalFieldOf("swappable", true).forGetter(Equippable::swappable)
    ).apply(i, Equippable::new));

    public static Equippable of(EquipmentSlot slot) {
        return new Equippable(slot, true);
    }
}
