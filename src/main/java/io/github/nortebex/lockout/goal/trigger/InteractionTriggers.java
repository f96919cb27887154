/*
 * Defines trigger types for block and entity interactions: using a workstation, using an item on a
 * block, filling an armor stand, hatching a chicken and being targeted by a mob. Each pairs a
 * config record and MapCodec with a handler built by SimpleTriggerType.on for one LockoutEvent
 * class, plus a function producing an optional item stack. Configs without fields decode through
 * MapCodec.unit, and their handlers accept every event of their class.
 */
package io.github.nortebex.lockout.goal.trigger;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Optional;

import net.minecraft.advancements.predicates.StatePropertiesPredicate;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryCodecs;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

public final class InteractionTriggers {
    /**
     * Decodes a set of blocks from the block registry; used by the block field.
     */
    private static final Codec<HolderSet<Block>> BLOCKS = RegistryCodecs.holderSet(Registries.BLOCK);

    public record UseWorkstation(LockoutEvent.Workstation workstation) {
        static final MapCodec<UseWorkstation> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                LockoutEvent.Workstation.CODEC.fieldOf("workstation").forGetter(UseWorkstation::workstation)
        ).apply(i, UseWorkstation::new));

        Item icon() {
            // The switch expression has no default, so a new Workstation constant will not compile
            // until it is given an item here.
            return switch (this.workstation) {
                case ANVIL -> Items.ANVIL;
                case BLAST_FURNACE -> Items.BLAST_FURNACE;
                case CARTOGRAPHY_TABLE -> Items.CARTOGRAPHY_TABLE;
                case COMPOSTER -> Items.COMPOSTER;
                case GRINDSTONE -> Items.GRINDSTONE;
                case LOOM -> Items.LOOM;
                case SMITHING_TABLE -> Items.SMITHING_TABLE;
                case SMOKER -> Items.SMOKER;
                case STONECUTTER -> Items.STONECUTTER;
            };
        }
    }

    public static final TriggerType<UseWorkstation> USE_WORKSTATION = new SimpleTriggerType<>(LockoutMod.id("use_workstation"),
            UseWorkstation.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.WorkstationUsed.class, (player, event) -> event.workstation() == config.workstation()),
            config -> Optional.of(new ItemStack(config.icon())));

    public record UseItemOnBlock(Optional<HolderSet<Item>> item, HolderSet<Block> block,
                                 Optional<StatePropertiesPredicate> state) {
        static final MapCodec<UseItemOnBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                InventoryTriggers.ITEMS.optionalFieldOf("item").forGetter(UseItemOnBlock::item),
                BLOCKS.fieldOf("block").forGetter(UseItemOnBlock::block),
                StatePropertiesPredicate.CODEC.optionalFieldOf("state").forGetter(UseItemOnBlock::state)
        ).apply(i, UseItemOnBlock::new));

        boolean matches(LockoutEvent.ItemUsedOnBlock event) {
            // Requires a positive held stack count and a block state in the block set; the item
            // set and state properties apply only when given, and absent filters pass.
            return event.item().count() > 0 && this.item.map(event.item()::is).orElse(true)
                    && event.state().is(this.block)
                    && this.state.map(p -> p.matches(event.state())).orElse(true);
        }
    }

    public static final TriggerType<UseItemOnBlock> USE_ITEM_ON_BLOCK = new SimpleTriggerType<>(LockoutMod.id("use_item_on_block"),
            UseItemOnBlock.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.ItemUsedOnBlock.class, (player, event) -> config.matches(event)),
            config -> config.item.flatMap(SimpleTriggerType::firstItem)
                    .or(() -> SimpleTriggerType.firstItemLike(config.block)));

    public record FillArmorStand() {
        /**
         * The record has no fields, so decoding always yields this one instance.
         */
        static final MapCodec<FillArmorStand> CODEC = MapCodec.unit(new FillArmorStand());
    }

    public static final TriggerType<FillArmorStand> FILL_ARMOR_STAND = new SimpleTriggerType<>(LockoutMod.id("fill_armor_stand"),
            FillArmorStand.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.ArmorStandFilled.class, (player, event) -> true),
            config -> Optional.of(new ItemStack(Items.ARMOR_STAND)));

    public record HatchChicken() {
        static final MapCodec<HatchChicken> CODEC = MapCodec.unit(new HatchChicken());
    }

    public static final TriggerType<HatchChicken> HATCH_CHICKEN = new SimpleTriggerType<>(LockoutMod.id("hatch_chicken"),
            HatchChicken.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.ChickenHatched.class, (player, event) -> true),
            config -> Optional.of(new ItemStack(Items.EGG)));

    public record TargetedBy(HolderSet<EntityType<?>> entity) {
        static final MapCodec<TargetedBy> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ActionTriggers.ENTITIES.fieldOf("entity").forGetter(TargetedBy::entity)
        ).apply(i, TargetedBy::new));
    }

    public static final TriggerType<TargetedBy> TARGETED_BY = new SimpleTriggerType<>(LockoutMod.id("targeted_by"),
            TargetedBy.CODEC,
            config -> SimpleTriggerType.on(LockoutEvent.Targeted.class, (player, event) -> ActionTriggers.is(event.mob(), config.entity)),
            config -> ActionTriggers.spawnEgg(config.entity));

    private InteractionTriggers() {
    }
}
