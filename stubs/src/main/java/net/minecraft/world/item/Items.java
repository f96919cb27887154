// Stand-in for the game's net.minecraft.world.item.Items (plain state, no mechanics).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    // Registered only once every field is set, so a registry bootstrap started from here sees them all.
    private static final List<Map.Entry<String, Item>> PENDING = new ArrayList<>();

    public static final Item AIR = registerBlock("air", Blocks.AIR);
    public static final Item STONE = registerBlock("stone", Blocks.STONE);
    public static final Item GRASS_BLOCK = registerBlock("grass_block", Blocks.GRASS_BLOCK);
    public static final Item DIRT = registerBlock("dirt", Blocks.DIRT);
    public static final Item BEDROCK = registerBlock("bedrock", Blocks.BEDROCK);
    public static final Item NETHERRACK = registerBlock("netherrack", Blocks.NETHERRACK);
    public static final Item END_STONE = registerBlock("end_stone", Blocks.END_STONE);
    public static final Item STONE_BRICKS = registerBlock("stone_bricks", Blocks.STONE_BRICKS);
    public static final Item COPPER_BLOCK = registerBlock("copper_block", Blocks.COPPER_BLOCK.weathering().unaffected());
    public static final Item IRON_BLOCK = registerBlock("iron_block", Blocks.IRON_BLOCK);
    public static final Item REDSTONE_BLOCK = registerBlock("redstone_block", Blocks.REDSTONE_BLOCK);
    public static final Item SNOW_BLOCK = registerBlock("snow_block", Blocks.SNOW_BLOCK);
    public static final Item TNT = registerBlock("tnt", Blocks.TNT);
    public static final Item PALE_OAK_LOG = registerBlock("pale_oak_log", Blocks.PALE_OAK_LOG);
    public static final Item CARVED_PUMPKIN = registerBlock("carved_pumpkin", Blocks.CARVED_PUMPKIN);
    public static final Item ANVIL = registerBlock("anvil", Blocks.ANVIL);
    public static final Item SMITHING_TABLE = registerBlock("smithing_table", Blocks.SMITHING_TABLE);
    public static final Item LOOM = registerBlock("loom", Blocks.LOOM);
    public static final Item STONECUTTER = registerBlock("stonecutter", Blocks.STONECUTTER);
    public static final Item GRINDSTONE = registerBlock("grindstone", Blocks.GRINDSTONE);
    public static final Item CARTOGRAPHY_TABLE = registerBlock("cartography_table", Blocks.CARTOGRAPHY_TABLE);
    public static final Item SMOKER = registerBlock("smoker", Blocks.SMOKER);
    public static final Item BLAST_FURNACE = registerBlock("blast_furnace", Blocks.BLAST_FURNACE);
    public static final Item BREWING_STAND = registerBlock("brewing_stand", Blocks.BREWING_STAND);
    public static final Item COMPOSTER = registerBlock("composter", Blocks.COMPOSTER);
    public static final Item CREAKING_HEART = registerBlock("creaking_heart", Blocks.CREAKING_HEART);
    public static final Item DISPENSER = registerBlock("dispenser", Blocks.DISPENSER);
    public static final Item POINTED_DRIPSTONE = registerBlock("pointed_dripstone", Blocks.POINTED_DRIPSTONE);
    public static final Item COBBLESTONE = registerBlock("cobblestone", Blocks.COBBLESTONE);
    public static final Item IRON_ORE = registerBlock("iron_ore", Blocks.IRON_ORE);
    public static final Item NETHER_WART = registerBlock("nether_wart", Blocks.NETHER_WART);
    public static final Item WHITE_WOOL = registerBlock("white_wool", Blocks.WHITE_WOOL);
    public static final Item RED_WOOL = registerBlock("red_wool", Blocks.RED_WOOL);
    public static final Item BLUE_WOOL = registerBlock("blue_wool", Blocks.BLUE_WOOL);
    public static final Item BLACK_WOOL = registerBlock("black_wool", Blocks.BLACK_WOOL);
    public static final Item ARMOR_STAND = register("armor_stand", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ARROW = register("arrow", new Item(new Item.Properties().stacksTo(64)));
    public static final Item BLAZE_POWDER = register("blaze_powder", new Item(new Item.Properties().stacksTo(64)));
    public static final Item BOOK = register("book", new Item(new Item.Properties().stacksTo(64)));
    public static final Item COOKED_BEEF = register("cooked_beef", new Item(new Item.Properties()
            .component(() -> DataComponents.FOOD, new FoodProperties(8, 12.8f, false))));
    /**
     * Swords, axes, pickaxes and other tools here are plain unstackable items, whereas the game
     * gives them durability, tool rules and attack attributes.
     */
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item EGG = register("egg", new Item(new Item.Properties().stacksTo(16)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item EXPERIENCE_BOTTLE = register("experience_bottle", new Item(new Item.Properties().stacksTo(64)));
    public static final Item FISHING_ROD = register("fishing_rod", new Item(new Item.Properties().stacksTo(1)));
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_AXE = register("iron_axe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties().stacksTo(64)));
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MAP = register("map", new Item(new Item.Properties().stacksTo(64)));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_AXE = register("netherite_axe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_HOE = register("netherite_hoe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_INGOT = register("netherite_ingot", new Item(new Item.Properties().stacksTo(64)));
    public static final Item NETHERITE_PICKAXE = register("netherite_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_SHOVEL = register("netherite_shovel", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_SWORD = register("netherite_sword", new Item(new Item.Properties().stacksTo(1)));
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = register("netherite_upgrade_smithing_template", new Item(new Item.Properties().stacksTo(64)));
    public static final Item PAPER = register("paper", new Item(new Item.Properties().stacksTo(64)));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SADDLE = register("saddle", new Item(new Item.Properties().stacksTo(1)));
    /**
     * Shears, the fishing rod and flint and steel get no durability here, unlike the game.
     */
    public static final Item SHEARS = register("shears", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SHIELD = register("shield", new Item(new Item.Properties().stacksTo(1)));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item(new Item.Properties().stacksTo(64)));
    public static final Item STICK = register("stick", new Item(new Item.Properties().stacksTo(64)));
    public static final Item WATER_BUCKET = register("water_bucket", new Item(new Item.Properties().stacksTo(1)));
    public static final Item WHEAT_SEEDS = register("wheat_seeds", new Item(new Item.Properties().stacksTo(64)));
    public static final Item APPLE = register("apple", new Item(new Item.Properties()
            .component(() -> DataComponents.FOOD, new FoodProperties(4, 2.4f, false))));
    public static final Item BREAD = register("bread", new Item(new Item.Properties()
            .component(() -> DataComponents.FOOD, new FoodProperties(5, 6.0f, false))));
    public static final Item CARROT = register("carrot", new Item(new Item.Properties()
            .component(() -> DataComponents.FOOD, new FoodProperties(3, 3.6f, false))));
    public static final Item BONE_MEAL = register("bone_meal", new Item(new Item.Properties().stacksTo(64)));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties().stacksTo(64)));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties().stacksTo(64)));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().stacksTo(16)));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties().stacksTo(64)));
    public static final Item STRING = register("string", new Item(new Item.Properties().stacksTo(64)));
    public static final Item SUGAR = register("sugar", new Item(new Item.Properties().stacksTo(64)));
    public static final Item WHEAT = register("wheat", new Item(new Item.Properties().stacksTo(64)));
    public static final Item SAND = registerBlock("sand", Blocks.SAND);
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item LEATHER_HELMET = register("leather_helmet", armor(EquipmentSlot.HEAD));
    public static final Item LEATHER_CHESTPLATE = register("leather_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item LEATHER_LEGGINGS = register("leather_leggings", armor(EquipmentSlot.LEGS));
    public static final Item LEATHER_BOOTS = register("leather_boots", armor(EquipmentSlot.FEET));
    public static final Item CHAINMAIL_HELMET = register("chainmail_helmet", armor(EquipmentSlot.HEAD));
    public static final Item CHAINMAIL_CHESTPLATE = register("chainmail_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item CHAINMAIL_LEGGINGS = register("chainmail_leggings", armor(EquipmentSlot.LEGS));
    public static final Item CHAINMAIL_BOOTS = register("chainmail_boots", armor(EquipmentSlot.FEET));
    public static final Item IRON_HELMET = register("iron_helmet", armor(EquipmentSlot.HEAD));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item IRON_LEGGINGS = register("iron_leggings", armor(EquipmentSlot.LEGS));
    public static final Item IRON_BOOTS = register("iron_boots", armor(EquipmentSlot.FEET));
    public static final Item GOLDEN_HELMET = register("golden_helmet", armor(EquipmentSlot.HEAD));
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings", armor(EquipmentSlot.LEGS));
    public static final Item GOLDEN_BOOTS = register("golden_boots", armor(EquipmentSlot.FEET));
    public static final Item DIAMOND_HELMET = register("diamond_helmet", armor(EquipmentSlot.HEAD));
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", armor(EquipmentSlot.LEGS));
    public static final Item DIAMOND_BOOTS = register("diamond_boots", armor(EquipmentSlot.FEET));
    public static final Item NETHERITE_HELMET = register("netherite_helmet", armor(EquipmentSlot.HEAD));
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", armor(EquipmentSlot.CHEST));
    public static final Item NETHERITE_LEGGINGS = register("netherite_leggings", armor(EquipmentSlot.LEGS));
    public static final Item NETHERITE_BOOTS = register("netherite_boots", armor(EquipmentSlot.FEET));
    public static final Item TURTLE_HELMET = register("turtle_helmet", armor(EquipmentSlot.HEAD));
    public static final Item ELYTRA = register("elytra", armor(EquipmentSlot.CHEST));
    public static final Item BOW = register("bow", new BowItem(new Item.Properties().stacksTo(1)));
    public static final Item TRIDENT = register("trident", new TridentItem(new Item.Properties().stacksTo(1)));
    public static final Item FILLED_MAP = register("filled_map", new MapItem(new Item.Properties()));
    public static final ColorSet<Item> BED = new ColorSet<>(color -> register(color.getSerializedName() + "_bed",
            new BlockItem(Blocks.BED.get(color), new Item.Properties().stacksTo(1))));
    public static final ColorSet<Item> BANNER = new ColorSet<>(color -> register(color.getSerializedName() + "_banner",
            new Item(new Item.Properties().stacksTo(16))));
    /**
     * Dyes are plain items here, whereas the game's dyes are a dye item class that carries its
     * colour and dyes sheep and signs.
     */
    public static final ColorSet<Item> DYE = new ColorSet<>(color -> register(color.getSerializedName() + "_dye",
            new Item(new Item.Properties())));

    private Items() {
    }

    static {
        // The game registers each item as its field is assigned rather than in one batch here.
        for (Map.Entry<String, Item> entry : PENDING) {
            Registry.register(BuiltInRegistries.ITEM, entry.getKey(), entry.getValue());
        }
        PENDING.clear();
    }

    private static <T extends Item> T register(String id, T item) {
        PENDING.add(Map.entry(id, item));
        return item;
    }

    /**
     * Armour here carries only the equippable component and a stack size of one, whereas the
     * game's armour also gets durability and defence attributes.
     */
    private static Item armor(EquipmentSlot slot) {
        return new Item(new Item.Properties().stacksTo(1).component(() -> DataComponents.EQUIPPABLE, Equippable.of(slot)));
    }

    private static Item registerBlock(String id, Block block) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }
}
