// Stand-in for the game's net.minecraft.world.entity.ConversionParams (how a mob converts into another).
package net.minecraft.world.entity;

public record ConversionParams(boolean keepEquipment, boolean preserveCanPickUpLoot) {
}
