// Stand-in for the game's net.minecraft.world.level.block.BedBlock (plain state, no mechanics).
package net.minecraft.world.level.block;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends AbstractBedBlock {
    public static final EnumProperty<BedPart> PART = EnumProperty.create("part", BedPart.class);

    public BedBlock(DyeColor color, Properties properties) {
        // No occupied property, unlike the game's bed.
        super(color, properties, PART);
        registerDefaultState(defaultBlockState().setValue(PART, BedPart.FOOT));
    }
}
