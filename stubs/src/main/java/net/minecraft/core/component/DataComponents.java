// Stand-in for the game's net.minecraft.core.component.DataComponents (the component types the project and stand-ins use).
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.equipment.Equippable;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA =
            register("custom_data", Codec.lazyInitialized(() -> CustomData.CODEC));
    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size", Codec.intRange(1, 99));
    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Component> ITEM_NAME = register("item_name", ComponentSerialization.CODEC);
    public static final DataComponentType<Identifier> ITEM_MODEL = register("item_model", Identifier.CODEC);
    public static final DataComponentType<TooltipDisplay> TOOLTIP_DISPLAY =
            register("tooltip_display", Codec.lazyInitialized(() -> TooltipDisplay.CODEC));
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            register("enchantments", Codec.lazyInitialized(() -> ItemEnchantments.CODEC));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE =
            register("enchantment_glint_override", Codec.BOOL);
    public static final DataComponentType<FoodProperties> FOOD =
            register("food", Codec.lazyInitialized(() -> FoodProperties.DIRECT_CODEC));
    public static final DataComponentType<Equippable> EQUIPPABLE =
            register("equippable", Codec.lazyInitialized(() -> Equippable.CODEC));
    public static final DataComponentType<PotionContents> POTION_CONTENTS =
            register("potion_contents", Codec.lazyInitialized(() -> PotionContents.CODEC));
    public static final DataComponentType<BundleContents> BUNDLE_CONTENTS =
            register("bundle_contents", Codec.lazyInitialized(() -> BundleContents.CODEC));

    private DataComponents() {
    }

    /**
     * Registers each type with only a persistent codec; every one of the game's types here also
     * gets a network codec, which its builder needs.
     */
    private static <T> DataComponentType<T> register(String name, Codec<T> codec) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, name,
                DataComponentType.<T>builder().persistent(codec).build());
    }
}
