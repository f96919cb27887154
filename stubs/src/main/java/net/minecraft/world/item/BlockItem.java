// Stand-in for the game's net.minecraft.world.item.BlockItem (plain state, no mechanics).
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.BY_ITEM.put(this, block);
        block.setItem(this);
    }

    public Block getBlock() {
        return this.block;
    }

    @Override
    public String getDescriptionId() {
        return "block." + BuiltInRegistries.ITEM.getKey(this).toLanguageKey();
    }
}
