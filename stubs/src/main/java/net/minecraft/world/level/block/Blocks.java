// Stand-in for the game's net.minecraft.world.level.block.Blocks (plain state, no mechanics).
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ColorSet;

public final class Blocks {
    // Registered only once every field is set, so a registry bootstrap started from here sees them all.
    private static final List<Map.Entry<String, Block>> PENDING = new ArrayList<>();

    public static final Block AIR = register("air", new Block(Block.Properties.of().air()));
    public static final Block STONE = register("stone", new Block(Block.Properties.of()));
    /**
     * No snowy property, unlike the game's grass block.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Block.Properties.of()));
    public static final Block DIRT = register("dirt", new Block(Block.Properties.of()));
    public static final Block BEDROCK = register("bedrock", new Block(Block.Properties.of()));
    public static final Block NETHERRACK = register("netherrack", new Block(Block.Properties.of()));
    public static final Block END_STONE = register("end_stone", new Block(Block.Properties.of()));
    /**
     * A plain block with liquid properties; the game's water is a liquid block with a level
     * property and a fluid.
     */
    public static final Block WATER = register("water", new Block(Block.Properties.of().liquid()));
    public static final Block STONE_BRICKS = register("stone_bricks", new Block(Block.Properties.of()));
    public static final CopperBlockSet COPPER_BLOCK = new CopperBlockSet(new WeatheringCopperBlocks(
            register("copper_block", new Block(Block.Properties.of())),
            register("exposed_copper", new Block(Block.Properties.of())),
            register("weathered_copper", new Block(Block.Properties.of())),
            register("oxidized_copper", new Block(Block.Properties.of()))));
    public static final Block SAND = register("sand", new FallingBlock(Block.Properties.of()));
    public static final Block IRON_BLOCK = register("iron_block", new Block(Block.Properties.of()));
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(Block.Properties.of()));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Block.Properties.of()));
    /**
     * A plain block; the game's TNT has its own class with an unstable property.
     */
    public static final Block TNT = register("tnt", new Block(Block.Properties.of()));
    /**
     * No axis property, unlike the game's log.
     */
    public static final Block PALE_OAK_LOG = register("pale_oak_log", new Block(Block.Properties.of()));
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new HorizontalDirectionalBlock(Block.Properties.of()));
    public static final Block ANVIL = register("anvil", new AnvilBlock(Block.Properties.of()));
    public static final Block SMITHING_TABLE = register("smithing_table", new SmithingTableBlock(Block.Properties.of()));
    public static final Block LOOM = register("loom", new LoomBlock(Block.Properties.of()));
    public static final Block STONECUTTER = register("stonecutter", new StonecutterBlock(Block.Properties.of()));
    public static final Block GRINDSTONE = register("grindstone", new GrindstoneBlock(Block.Properties.of()));
    public static final Block CARTOGRAPHY_TABLE = register("cartography_table", new CartographyTableBlock(Block.Properties.of()));
    public static final Block SMOKER = register("smoker", new SmokerBlock(Block.Properties.of()));
    public static final Block BLAST_FURNACE = register("blast_furnace", new BlastFurnaceBlock(Block.Properties.of()));
    public static final Block BREWING_STAND = register("brewing_stand", new BrewingStandBlock(Block.Properties.of()));
    public static final Block COMPOSTER = register("composter", new ComposterBlock(Block.Properties.of()));
    public static final Block CREAKING_HEART = register("creaking_heart", new CreakingHeartBlock(Block.Properties.of()));
    public static final Block DISPENSER = register("dispenser", new DispenserBlock(Block.Properties.of()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new SpeleothemBlock(Block.Properties.of()));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Block.Properties.of()));
    public static final Block IRON_ORE = register("iron_ore", new Block(Block.Properties.of()));
    /**
     * No age property, unlike the game's nether wart.
     */
    public static final Block NETHER_WART = register("nether_wart", new Block(Block.Properties.of()));
    public static final Block WHITE_WOOL = register("white_wool", new Block(Block.Properties.of()));
    public static final Block RED_WOOL = register("red_wool", new Block(Block.Properties.of()));
    public static final Block BLUE_WOOL = register("blue_wool", new Block(Block.Properties.of()));
    public static final Block BLACK_WOOL = register("black_wool", new Block(Block.Properties.of()));
    public static final ColorSet<Block> BED = new ColorSet<>(color ->
            register(color.getSerializedName() + "_bed", new BedBlock(color, Block.Properties.of())));

    private Blocks() {
    }

    static {
        for (Map.Entry<String, Block> entry : PENDING) {
            Registry.register(BuiltInRegistries.BLOCK, entry.getKey(), entry.getValue());
        }
        PENDING.clear();
    }

    private static <T extends Block> T register(String id, T block) {
        // This only queues the block, and none is in the registry until the static block runs; the
        // game registers each one at once.
        PENDING.add(Map.entry(id, block));
        return block;
    }
}
