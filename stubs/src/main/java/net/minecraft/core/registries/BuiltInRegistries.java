// Stand-in for the game's net.minecraft.core.registries.BuiltInRegistries (one registry per kind of content).
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY =
            new MappedRegistry<>(ResourceKey.createRegistryKey(Registries.ROOT_REGISTRY_NAME));

    public static final Registry<net.minecraft.world.item.Item> ITEM = create(Registries.ITEM);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<net.minecraft.world.effect.MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<net.minecraft.stats.StatType<?>> STAT_TYPE = create(Registries.STAT_TYPE);
    public static final Registry<Identifier> CUSTOM_STAT = create(Registries.CUSTOM_STAT);
    public static final Registry<net.minecraft.sounds.SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<net.minecraft.world.entity.ai.attributes.Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<net.minecraft.world.item.alchemy.Potion> POTION = create(Registries.POTION);
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE =
            create(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<net.minecraft.core.component.predicates.DataComponentPredicate.Type<?>>
            DATA_COMPONENT_PREDICATE_TYPE = create(Registries.DATA_COMPONENT_PREDICATE_TYPE);

    // The game loads these from data packs; the stand-in fills them from their key classes like the others.
    public static final Registry<net.minecraft.world.damagesource.DamageType> DAMAGE_TYPE = create(Registries.DAMAGE_TYPE);
    public static final Registry<net.minecraft.world.item.enchantment.Enchantment> ENCHANTMENT = create(Registries.ENCHANTMENT);
    public static final Registry<net.minecraft.world.level.biome.Biome> BIOME = create(Registries.BIOME);
    public static final Registry<net.minecraft.world.level.levelgen.structure.Structure> STRUCTURE =
            create(Registries.STRUCTURE);
    public static final Registry<net.minecraft.world.clock.WorldClock> WORLD_CLOCK = create(Registries.WORLD_CLOCK);

    private static final String[] CONTENT_CLASSES = {
        "net.minecraft.core.component.DataComponents",
        "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.level.block.Blocks",
        "net.minecraft.world.item.Items",
        "net.minecraft.world.entity.EntityType",
        "net.minecraft.world.entity.EntityTypes",
        "net.minecraft.world.effect.MobEffects",
        "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.item.alchemy.Potions",
        "net.minecraft.stats.Stats",
        "net.minecraft.world.damagesource.DamageTypes",
        "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.level.biome.Biomes",
        "net.minecraft.world.level.levelgen.structure.BuiltinStructures",
        "net.minecraft.world.clock.WorldClocks",
    };

    static {
        // The game's bootStrap also freezes and validates the registries; nothing here does, and
        // bootStrap() itself is empty, so content can still be registered afterwards.
        for (String name : CONTENT_CLASSES) {
            try {
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException ignored) {
                // Content this stand-in doesn't have.
            }
        }
    }

    private BuiltInRegistries() {
    }

    /** Loads every content class (this class's initializer does it); call it before anything else touches content. */
    public static void bootStrap() {
    }

    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> registry = new MappedRegistry<>(key);
        Registry.register(REGISTRY, key.identifier(), registry);
        return registry;
    }
}
