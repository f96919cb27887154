/*
 * Describes the goal catalog sent to clients. It holds categories with a display name and order,
 * plus one entry per goal with its category, difficulty, the variants its parameter cases produce,
 * its GoalState and the reasons it cannot be placed. Every record with lists copies them in its
 * compact constructor, and each CODEC ends in the canonical constructor, so decoded payloads are
 * immutable too. CatalogSync builds these, with categories and entries both sorted by id.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.GoalState;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/** The full goal catalog: the categories and every enabled goal with its variants. */
public record GoalCatalogPayload(
        List<Category> categories,
        List<Entry> entries
) implements CustomPacketPayload {

    public static final Type<GoalCatalogPayload> TYPE = new Type<>(LockoutMod.id("goal_catalog"));

    /**
     * order is an explicit display rank, separate from the id order in which CatalogSync lists the
     * categories.
     */
    public record Category(
            Identifier id,
            Component name,
            int order
    ) {
        public static final StreamCodec<RegistryFriendlyByteBuf, Category> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Category::id,
                ComponentSerialization.TRUSTED_STREAM_CODEC, Category::name,
                ByteBufCodecs.VAR_INT, Category::order,
                Category::new
        );
    }

    /** One parameter case of a goal. */
    public record Variant(
            Component name,
            List<ItemStack> icons
    ) {
        /**
         * Copies icons so later changes to the caller's list do not reach the variant; unlike the
         * board's GoalInfo, an empty icon list is accepted here.
         */
        public Variant {
            icons = List.copyOf(icons);
        }

        public static final StreamCodec<RegistryFriendlyByteBuf, Variant> CODEC = StreamCodec.composite(
                ComponentSerialization.TRUSTED_STREAM_CODEC, Variant::name,
                ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()), Variant::icons,
                Variant::new
        );
    }

    public record Entry(
            Identifier id,
            Identifier category,
            int difficulty,
            /** Every parameter case the goal resolves to. */
            List<Variant> variants,
            GoalState state,
            /** Why the goal can't be placed right now; empty when it can. */
            List<Component> notActiveReasons
    ) {
        public Entry {
            variants = List.copyOf(variants);
            notActiveReasons = List.copyOf(notActiveReasons);
        }

        /**
         * Both checks compare state with a single GoalState constant; a goal in any other state
         * answers false to both.
         */
        public boolean disabled() {
            return state == GoalState.DISABLED;
        }

        public boolean included() {
            return state == GoalState.INCLUDED;
        }

        /** True when there is any reason the goal can't be placed. */
        public boolean notActive() {
            return !notActiveReasons.isEmpty();
        }

        /**
         * Field order here is the wire order, so encoder and decoder agree only while this list
         * matches on both sides.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Entry> CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, Entry::id,
                Identifier.STREAM_CODEC, Entry::category,
                ByteBufCodecs.VAR_INT, Entry::difficulty,
                Variant.CODEC.apply(ByteBufCodecs.list()), Entry::variants,
                GoalState.STREAM_CODEC, Entry::state,
                ComponentSerialization.TRUSTED_STREAM_CODEC.apply(ByteBufCodecs.list()), Entry::notActiveReasons,
                Entry::new
        );
    }

    /**
     * Copies both lists, so one catalog can be shared among all players without a caller's later
     * edits showing through.
     */
    public GoalCatalogPayload {
        categories = List.copyOf(categories);
        entries = List.copyOf(entries);
    }

    public static final StreamCodec<RegistryFriendlyByteBuf, GoalCatalogPayload> CODEC = StreamCodec.composite(
            Category.CODEC.apply(ByteBufCodecs.list()), GoalCatalogPayload::categories,
            Entry.CODEC.apply(ByteBufCodecs.list()), GoalCatalogPayload::entries,
            GoalCatalogPayload::new
    );

    /**
     * Shared catalog with no categories and no entries.
     */
    public static final GoalCatalogPayload EMPTY = new GoalCatalogPayload(List.of(), List.of());

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
