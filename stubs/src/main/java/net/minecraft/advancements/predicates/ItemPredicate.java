// Stand-in for the game's net.minecraft.advancements.predicates.ItemPredicate: "items" and component "predicates" only.
package net.minecraft.advancements.predicates;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.Decoder;
import com.mojang.serialization.Encoder;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.core.component.predicates.DataComponentPredicate;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record ItemPredicate(Optional<HolderSet<Item>> items, Map<DataComponentPredicate.Type<?>, DataComponentPredicate> predicates)
        implements Predicate<ItemStack> {
    /** A map from predicate type id to that type's value, each value read with its own type's codec. */
    private static final Codec<Map<DataComponentPredicate.Type<?>, DataComponentPredicate>> PREDICATES = Codec.of(
            new Encoder<>() {
                @Override
                @SuppressWarnings({"unchecked", "rawtypes"})
                public <T> DataResult<T> encode(Map<DataComponentPredicate.Type<?>, DataComponentPredicate> input,
                                                DynamicOps<T> ops, T prefix) {
                    Map<T, T> entries = new LinkedHashMap<>();
                    for (var entry : input.entrySet()) {
                        Identifier id = BuiltInRegistries.DATA_COMPONENT_PREDICATE_TYPE.getKey(entry.getKey());
                        DataResult<T> value = ((Codec) entry.getKey().codec()).encodeStart(ops, entry.getValue());
                        if (value.result().isEmpty()) {
                            return value;
                        }
                        entries.put(ops.createString(id.toString()), value.result().get());
                    }
                    return ops.mergeToMap(prefix, entries);
                }
            },
            new Decoder<>() {
                @Override
                public <T> DataResult<Pair<Map<DataComponentPredicate.Type<?>, DataComponentPredicate>, T>> decode(
                        DynamicOps<T> ops, T input) {
                    return ops.getMapValues(input).flatMap(stream -> {
                        Map<DataComponentPredicate.Type<?>, DataComponentPredicate> result = new LinkedHashMap<>();
                        for (Pair<T, T> entry : stream.toList()) {
                            String name = ops.getStringValue(entry.getFirst()).result().orElse("");
                            Identifier id = Identifier.tryParse(name);
                            DataComponentPredicate.Type<?> type = id == null ? null
                                    : BuiltInRegistries.DATA_COMPONENT_PREDICATE_TYPE.getValue(id);
                            if (type == null) {
                                return DataResult.error(() -> "Unknown item predicate type: " + name);
                            }
                            DataResult<? extends DataComponentPredicate> value = type.codec().parse(ops, entry.getSecond());
                            if (value.result().isEmpty()) {
                                return DataResult.error(() -> name + ": " + value.error().orElseThrow().message());
                            }
                            result.put(type, value.result().get());
                        }
                        return DataResult.success(Pair.of(result, input));
                    });
                }
            });

    /**
     * Only items and predicates are read; a count or components field is ignored when decoding, so
     * neither limits a match here, unlike the game's ItemPredicate, which checks both.
     */
    public static final Codec<ItemPredicate> CODEC = RecordCodecBuilder.create(i -> i.group(
            RegistryCodecs.holderSet(Registries.ITEM).optionalFieldOf("items").forGetter(ItemPredicate::items),
            PREDICATES.optionalFieldOf("predicates", Map.of()).forGetter(ItemPredicate::predicates)
    ).apply(i, ItemPredicate::new));

    /** Component predicates other than single-component ones never match here. */
    @Override
    public boolean test(ItemStack stack) {
        if (items.isPresent() && !stack.is(items.get())) {
            return false;
        }
        for (DataComponentPredicate predicate : predicates.values()) {
            if (!(predicate instanceof SingleComponentItemPredicate<?> single) || !single.matchesItem(stack)) {
                return false;
            }
        }
        return true;
    }
}
