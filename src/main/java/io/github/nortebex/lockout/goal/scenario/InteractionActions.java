/*
 * Drives a server player through in-game interactions for scenarios: riding, using workstations,
 * right-clicking blocks, dressing armor stands, hitting, hatching eggs and building golems. Each
 * action is a record decoded by a MapCodec and paired with an ActionType constant that its type()
 * returns. start receives a ScenarioContext, spawns or places what it needs relative to the
 * player, acts through the player's own interaction or game-mode calls, and then checks the world,
 * throwing ScenarioException when the expected effect is missing. Ride, UseWorkstation,
 * UseItemOnBlock and BuildGolem finish inside start and return ActionRun.DONE. DressArmorStand,
 * Hit and HatchEgg return an ActionRun whose tick keeps per-run state and returns true only once
 * its work is done.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.event.LockoutEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.util.ProblemReporter;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.AbstractFurnaceMenu;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CartographyTableMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.GrindstoneMenu;
import net.minecraft.world.inventory.LoomMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ComposterBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SelectableSlotContainer;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members: shared helpers, the action records and one ActionType constant per
 * record; the private constructor keeps it from being instantiated.
 */
public final class InteractionActions {
    /**
     * Upper bound on the eggs HatchEgg throws; the check runs before each throw, so at most this
     * many eggs are thrown before the run fails.
     */
    private static final int MAX_EGGS = 256;
    /**
     * Ticks DressArmorStand waits after powering the dispenser for the piece to show up on the
     * stand; the run fails on the 41st waiting tick.
     */
    private static final int DISPENSE_TICKS = 40;
    /**
     * Shared required "entity" field, decoded by registry name, used by the Ride, Hit and
     * BuildGolem codecs.
     */
    private static final MapCodec<EntityType<?>> ENTITY = BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity");

    /**
     * Registry id of the type as text, such as minecraft:horse, used only in error messages.
     */
    private static String name(EntityType<?> type) {
        return EntityType.getKey(type).toString();
    }

    /**
     * Simulated click on the top face at the block's centre, the hit most block interactions here
     * use.
     */
    private static BlockHitResult hit(BlockPos pos) {
        return new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /**
     * Moves the scenario's block spot into the player's frame by adding the offset from origin to
     * blockSpot onto the player's block position. With origin (0, 64, 0), block spot (2, 64, -1)
     * and the player at (100, 70, 5), the result is (102, 70, 4).
     */
    private static BlockPos blockSpot(ScenarioContext context) {
        return context.player().blockPosition().offset(context.blockSpot().subtract(context.origin()));
    }

    /**
     * Gets on an entity, optionally saddling and equipping it first, and optionally holds an item
     * in the offhand.
     */
    public record Ride(
        EntityType<?> entity,
        boolean saddled,
        Optional<Holder<Item>> equip,
        Optional<Holder<Item>> holding
    ) implements ScenarioAction {
        /**
         * Only entity is required; saddled defaults to false, and equip and holding default to
         * empty.
         */
        static final MapCodec<Ride> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ENTITY.forGetter(Ride::entity),
            Codec.BOOL.optionalFieldOf("saddled", false).forGetter(Ride::saddled),
            Item.CODEC.optionalFieldOf("equip").forGetter(Ride::equip),
            Item.CODEC.optionalFieldOf("holding").forGetter(Ride::holding)
        ).apply(i, Ride::new));

        @Override
        public ActionType<?> type() {
            return RIDE;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // The saddle, equip and mount steps all interact with this same vehicle, so each later
            // check sees what the earlier steps did.
            Entity vehicle = context.spawn(this.entity, context.entitySpot(0));
            ServerPlayer player = context.player();

            if (this.saddled) {
                // The Mob pattern binding stays in scope after the throw, so mob is usable in the
                // saddle check below.
                if (!(vehicle instanceof Mob mob)) {
                    throw new ScenarioException(name(this.entity) + " can't wear a saddle");
                }
                // Untamed horse-like mobs refuse a saddle, so the player tames it first; an
                // already tamed one is left as it is.
                if (vehicle instanceof AbstractHorse horse && !horse.isTamed()) {
                    horse.tameWithName(player);
                }
                // Saddling goes through the player path of holding the saddle and interacting, and
                // the result is then checked on the mob rather than assumed.
                context.hold(new ItemStack(Items.SADDLE));
                player.interactOn(vehicle, InteractionHand.MAIN_HAND, Vec3.ZERO);
                if (!mob.isSaddled()) {
                    throw new ScenarioException("Couldn't put a saddle on " + name(this.entity));
                }
            }

            if (this.equip.isPresent()) {
                context.hold(new ItemStack(this.equip.get()));
                player.interactOn(vehicle, InteractionHand.MAIN_HAND, Vec3.ZERO);
                // Success means any equipment slot of the mob now holds the item, so the check
                // does not depend on which slot the game chose; a vehicle that is not a Mob always
                // fails here.
                if (!(vehicle instanceof Mob mob) || Arrays.stream(EquipmentSlot.values())
                    .noneMatch(slot -> mob.getItemBySlot(slot).is(this.equip.get()))) {
                    throw new ScenarioException(
                        "Couldn't put " + this.equip.get().getRegisteredName() + " on " + name(this.entity)
                    );
                }
            }

            // The main hand is emptied first so this interaction is not handled as use of whatever
            // was held before; if the vehicle did not take the rider, getVehicle returns something
            // else and the action fails.
            context.hold(ItemStack.EMPTY);
            player.interactOn(vehicle, InteractionHand.MAIN_HAND, Vec3.ZERO);
            if (player.getVehicle() != vehicle) {
                throw new ScenarioException("Couldn't get on " + name(this.entity));
            }
            // The offhand item is given only after mounting, so it cannot take part in the
            // interactions above.
            this.holding.ifPresent(item -> player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(item)));
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Ride> RIDE = new ActionType<>("ride", Ride.CODEC);

    /**
     * Uses a workstation and optionally takes its result.
     */
    public record UseWorkstation(LockoutEvent.Workstation workstation, boolean take) implements ScenarioAction {
        /**
         * take defaults to true, so a bare workstation entry both produces a result and collects
         * it.
         */
        static final MapCodec<UseWorkstation> CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(
                    LockoutEvent.Workstation.CODEC.fieldOf("workstation").forGetter(UseWorkstation::workstation),
                    Codec.BOOL.optionalFieldOf("take", true).forGetter(UseWorkstation::take)
                )
                .apply(i, UseWorkstation::new));

        @Override
        public ActionType<?> type() {
            return USE_WORKSTATION;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            BlockPos pos = blockSpot(context);

            // The composter opens no menu: with take it is placed full at level 8 and emptied by
            // an empty-handed use; without take it is placed empty and fed wheat seeds.
            if (this.workstation == LockoutEvent.Workstation.COMPOSTER) {
                context.place(pos, Blocks.COMPOSTER.defaultBlockState().setValue(ComposterBlock.LEVEL, this.take ? 8 : 0));
                context.hold(this.take ? ItemStack.EMPTY : new ItemStack(Items.WHEAT_SEEDS));
                player.gameMode.useItemOn(player, level, player.getMainHandItem(), InteractionHand.MAIN_HAND, hit(pos));
                // Emptying resets the level to 0, so any other level after the use means the
                // compost was not taken.
                if (this.take && level.getBlockState(pos).getValue(ComposterBlock.LEVEL) != 0) {
                    throw new ScenarioException("The composter wasn't emptied");
                }
                return ActionRun.DONE;
            }

            // Every other workstation is placed in its default block state, using the block that
            // block() maps it to.
            context.place(pos, this.block().defaultBlockState());
            // Instead of smelting, a finished product is written straight into the block entity's
            // output slot 2, which the menu opened below shows as its result.
            if (this.workstation == LockoutEvent.Workstation.SMOKER
                || this.workstation == LockoutEvent.Workstation.BLAST_FURNACE) {
                if (!(level.getBlockEntity(pos) instanceof AbstractFurnaceBlockEntity furnace)) {
                    throw new ScenarioException("The " + this.workstation.getSerializedName() + " has no inventory");
                }
                furnace.setItem(
                    2,
                    new ItemStack(this.workstation == LockoutEvent.Workstation.SMOKER ? Items.COOKED_BEEF : Items.IRON_INGOT)
                );
            }

            // The use is made with an empty hand and an empty item, so the block's own use handler
            // runs; the menu it opens becomes player.containerMenu.
            context.hold(ItemStack.EMPTY);
            player.gameMode.useItemOn(player, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND, hit(pos));
            AbstractContainerMenu menu = player.containerMenu;
            // All steps after the menu opens run inside try, so closeContainer in finally runs
            // both on success and when any step throws.
            try {
                // Each case checks the menu type, loads the inputs through the player's inventory,
                // and yields the slot where the result is expected.
                Slot result = switch (this.workstation) {
                    case ANVIL -> {
                        AnvilMenu anvil = open(menu, AnvilMenu.class);
                        insert(player, menu, new ItemStack(Items.IRON_SWORD));
                        // Renaming is what lets the anvil produce a result from a single sword.
                        anvil.setItemName("Lockout");
                        // A rename costs experience levels, so the player gets one level before
                        // the result is taken.
                        player.giveExperienceLevels(1);
                        yield anvil.getSlot(anvil.getResultSlot());
                    }
                    case SMITHING_TABLE -> {
                        SmithingMenu smithing = open(menu, SmithingMenu.class);
                        insert(player, menu, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE));
                        insert(player, menu, new ItemStack(Items.DIAMOND_SWORD));
                        insert(player, menu, new ItemStack(Items.NETHERITE_INGOT));
                        yield smithing.getSlot(smithing.getResultSlot());
                    }
                    case LOOM -> {
                        LoomMenu loom = open(menu, LoomMenu.class);
                        insert(player, menu, new ItemStack(Items.BANNER.white()));
                        insert(player, menu, new ItemStack(Items.DYE.red()));
                        // Button 0 picks the first pattern the loom lists for a white banner with
                        // red dye.
                        loom.clickMenuButton(player, 0);
                        yield loom.getResultSlot();
                    }
                    case STONECUTTER -> {
                        StonecutterMenu stonecutter = open(menu, StonecutterMenu.class);
                        insert(player, menu, new ItemStack(Items.STONE));
                        // Slot 1 is the stonecutter output; recipe buttons are clicked in order
                        // until it holds stone bricks or every visible recipe has been tried, in
                        // which case the last recipe's output is what stays.
                        Slot out = stonecutter.getSlot(1);
                        for (int recipe = 0; recipe < stonecutter.getNumberOfVisibleRecipes()
                            && !out.getItem().is(Items.STONE_BRICKS); recipe++) {
                            stonecutter.clickMenuButton(player, recipe);
                        }
                        yield out;
                    }
                    case GRINDSTONE -> {
                        GrindstoneMenu grindstone = open(menu, GrindstoneMenu.class);
                        for (int i = 0; i < 2; i++) {
                            ItemStack sword = new ItemStack(Items.IRON_SWORD);
                            // Two swords of the same kind, each carrying 200 damage, are combined
                            // by the grindstone into one result in slot 2.
                            sword.setDamageValue(200);
                            insert(player, menu, sword);
                        }
                        yield grindstone.getSlot(2);
                    }
                    case CARTOGRAPHY_TABLE -> {
                        CartographyTableMenu cartography = open(menu, CartographyTableMenu.class);
                        // A filled map made at the workstation's x and z plus an empty map is a
                        // copy recipe, whose output appears in slot 2.
                        insert(player, menu, MapItem.create(level, pos.getX(), pos.getZ(), (byte) 0, true, false));
                        insert(player, menu, new ItemStack(Items.MAP));
                        yield cartography.getSlot(2);
                    }
                    // The output slot was filled before the menu opened, so opening it is enough;
                    // menu slot 2 shows the block entity's slot 2.
                    case SMOKER, BLAST_FURNACE -> open(menu, AbstractFurnaceMenu.class).getSlot(2);
                    // Unreachable because the composter returned before any menu was opened, but
                    // the switch expression must cover every enum constant.
                    case COMPOSTER -> throw new IllegalStateException();
                };
                if (!result.hasItem()) {
                    throw new ScenarioException("The " + this.workstation.getSerializedName() + " has no result");
                }
                // Taking is verified by counting the produced item in the inventory before and
                // after a shift-click on the result slot; the count has to grow. For a netherite
                // sword with none in the inventory before, 0 becomes 1 and the check passes.
                if (this.take) {
                    // The item is read before the click, because taking the result empties the
                    // slot.
                    Item made = result.getItem().getItem();
                    int before = player.getInventory().countItem(made);
                    menu.clicked(result.index, 0, ContainerInput.QUICK_MOVE, player);
                    if (player.getInventory().countItem(made) <= before) {
                        throw new ScenarioException("Couldn't take the result out of the " + this.workstation.getSerializedName());
                    }
                }
            } finally {
                player.closeContainer();
            }
            return ActionRun.DONE;
        }

        /**
         * Maps each workstation to its block; the switch has no default, so adding an enum
         * constant without a case here is a compile error.
         */
        private Block block() {
            return switch (this.workstation) {
                case ANVIL -> Blocks.ANVIL;
                case SMITHING_TABLE -> Blocks.SMITHING_TABLE;
                case LOOM -> Blocks.LOOM;
                case STONECUTTER -> Blocks.STONECUTTER;
                case GRINDSTONE -> Blocks.GRINDSTONE;
                case CARTOGRAPHY_TABLE -> Blocks.CARTOGRAPHY_TABLE;
                case SMOKER -> Blocks.SMOKER;
                case BLAST_FURNACE -> Blocks.BLAST_FURNACE;
                case COMPOSTER -> Blocks.COMPOSTER;
            };
        }

        /**
         * Throws a readable error when the block's use opened no menu or a different kind, and
         * otherwise returns the menu cast to the expected type.
         */
        private <M extends AbstractContainerMenu> M open(AbstractContainerMenu menu, Class<M> type) {
            if (!type.isInstance(menu)) {
                throw new ScenarioException("Opening the " + this.workstation.getSerializedName() + " didn't open its menu");
            }
            return type.cast(menu);
        }

        /**
         * Feeds a stack into the open menu as a player would: it goes into the inventory first and
         * is then shift-clicked out of the first inventory slot in the menu that holds the same
         * item.
         */
        private static void insert(ServerPlayer player, AbstractContainerMenu menu, ItemStack stack) {
            // The item is captured before add, because adding can empty the passed stack.
            Item item = stack.getItem();
            if (!player.getInventory().add(stack)) {
                throw new ScenarioException("The inventory is full");
            }
            for (Slot slot : menu.slots) {
                // Only slots backed by the player's inventory are considered, so inputs already in
                // the menu's own slots are not picked again; if the inventory already held that
                // item, the first matching slot in menu order is the one moved.
                if (slot.container == player.getInventory() && slot.getItem().is(item)) {
                    menu.clicked(slot.index, 0, ContainerInput.QUICK_MOVE, player);
                    return;
                }
            }
            throw new ScenarioException("Couldn't find " + BuiltInRegistries.ITEM.getKey(item) + " in the menu");
        }
    }

    public static final ActionType<UseWorkstation> USE_WORKSTATION = new ActionType<>("use_workstation", UseWorkstation.CODEC);

    /**
     * Right-clicks {@code block} with {@code item}, once or several times, optionally against
     * another {@code face} and optionally aiming at a {@code slot}.
     */
    public record UseItemOnBlock(
        Holder<Item> item,
        DataComponentPatch components,
        Block block,
        Optional<CompoundTag> blockEntity,
        Map<String, String> state,
        Optional<Block> below,
        Direction face,
        List<Integer> slots,
        int uses
    ) implements ScenarioAction {
        /** How far around and above the block changes are looked for. */
        private static final int GROWTH_RADIUS = 4;
        /**
         * Vertical reach of the change scan, from one block below the target to 16 above; with
         * GROWTH_RADIUS 4 the scan covers 9 by 18 by 9, or 1458 positions.
         */
        private static final int GROWTH_HEIGHT = 16;
        /**
         * Only item and block are required; components default to empty, state to no overrides,
         * face to UP, slots to none and uses to 1, and every slot must be non-negative and uses
         * positive.
         */
        static final MapCodec<UseItemOnBlock> CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(
                    Item.CODEC.fieldOf("item").forGetter(UseItemOnBlock::item),
                    DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY).forGetter(UseItemOnBlock::components),
                    BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(UseItemOnBlock::block),
                    CompoundTag.CODEC.optionalFieldOf("block_entity").forGetter(UseItemOnBlock::blockEntity),
                    Codec.unboundedMap(Codec.STRING, Codec.STRING).optionalFieldOf("state", Map.of()).forGetter(UseItemOnBlock::state),
                    BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("below").forGetter(UseItemOnBlock::below),
                    Direction.CODEC.optionalFieldOf("face", Direction.UP).forGetter(UseItemOnBlock::face),
                    ExtraCodecs.NON_NEGATIVE_INT.listOf().optionalFieldOf("slots", List.of()).forGetter(UseItemOnBlock::slots),
                    ExtraCodecs.POSITIVE_INT.optionalFieldOf("uses", 1).forGetter(UseItemOnBlock::uses)
                )
                .apply(i, UseItemOnBlock::new));

        @Override
        public ActionType<?> type() {
            return USE_ITEM_ON_BLOCK;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            BlockPos pos = blockSpot(context);

            // The supporting block is placed first, so the target has something under it when it
            // is placed.
            this.below.ifPresent(support -> context.place(pos.below(), support.defaultBlockState()));

            // Overrides are applied one by one on top of the default state; an unknown property
            // name or an unparsable value throws before anything is placed at pos.
            BlockState placed = this.block.defaultBlockState();
            for (Map.Entry<String, String> property : this.state.entrySet()) {
                placed = withProperty(placed, property.getKey(), property.getValue());
            }
            context.place(pos, placed);

            // The spot in front of the clicked face is passed to place with the state it already
            // holds, so it goes through the context like the placed spots while its block stays
            // the same.
            BlockPos front = pos.relative(this.face);
            context.place(front, level.getBlockState(front));

            // Block entity data is loaded only after placement, since the block entity exists once
            // the block is in the level; sendBlockUpdated with the same old and new state pushes
            // the loaded data to clients.
            this.blockEntity.ifPresent(tag -> {
                BlockEntity entity = level.getBlockEntity(pos);
                if (entity == null) {
                    throw new ScenarioException(BuiltInRegistries.BLOCK.getKey(this.block) + " has no block entity");
                }
                entity.loadWithComponents(TagValueInput.create(ProblemReporter.DISCARDING, level.registryAccess(), tag));
                entity.setChanged();
                BlockState state = level.getBlockState(pos);
                level.sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
            });

            // With slots given, each slot gets exactly one use aimed at its own spot on the front
            // face, and uses and the change scan are skipped; this needs a SelectableSlotContainer
            // block whose state has a horizontal facing.
            if (!this.slots.isEmpty()) {
                if (this.block instanceof SelectableSlotContainer container && placed.hasProperty(HorizontalDirectionalBlock.FACING)) {
                    for (int slot : this.slots) {
                        use(
                            context,
                            slotHit(pos, level.getBlockState(pos).getValue(HorizontalDirectionalBlock.FACING), container, slot)
                        );
                    }
                    return ActionRun.DONE;
                }
                throw new ScenarioException(BuiltInRegistries.BLOCK.getKey(this.block) + " has no slots to click");
            }

            // For UP the top-centre hit is used; for any other face the centre is moved half a
            // block toward that face so the hit lies on its surface.
            BlockHitResult hit = this.face == Direction.UP
                ? hit(pos)
                : new BlockHitResult(Vec3.atCenterOf(pos).relative(this.face, 0.5), this.face, pos, false);
            // Blocks around the target that change, such as grown plants, are reported as changed
            Map<BlockPos, BlockState> before = around(level, pos);
            // Uses stop early once the target is no longer the configured block, for example when
            // a use replaced or removed it.
            for (int use = 0; use < this.uses && level.getBlockState(pos).is(this.block); use++) {
                use(context, hit);
            }
            // Each scanned spot whose state now differs from the snapshot is reported with its
            // previous state; states are compared by identity, which holds because each block
            // state is a single shared instance.
            before.forEach((spot, previous) -> {
                if (level.getBlockState(spot) != previous) {
                    context.changed(spot, previous);
                }
            });
            return ActionRun.DONE;
        }

        private static Map<BlockPos, BlockState> around(ServerLevel level, BlockPos pos) {
            Map<BlockPos, BlockState> blocks = new HashMap<>();
            // betweenClosed hands out one reused mutable position, so each key is made immutable
            // before it is stored.
            for (BlockPos spot : BlockPos.betweenClosed(
                pos.offset(-GROWTH_RADIUS, -1, -GROWTH_RADIUS),
                pos.offset(GROWTH_RADIUS, GROWTH_HEIGHT, GROWTH_RADIUS)
            )) {
                blocks.put(spot.immutable(), level.getBlockState(spot));
            }
            return blocks;
        }

        /**
         * A fresh single stack with the configured components is built for every use, so an item
         * consumed by an earlier use does not leave the hand empty.
         */
        private void use(ScenarioContext context, BlockHitResult hit) {
            ItemStack stack = new ItemStack(this.item, 1, this.components);
            context.hold(stack);
            ServerPlayer player = context.player();
            player.gameMode.useItemOn(player, context.level(), stack, InteractionHand.MAIN_HAND, hit);
        }

        private BlockState withProperty(BlockState state, String name, String value) {
            // Looks the name up on this.block's state definition; a name it lacks fails with the
            // block id in the message.
            Property<?> property = this.block.getStateDefinition().getProperty(name);
            if (property == null) {
                throw new ScenarioException(BuiltInRegistries.BLOCK.getKey(this.block) + " has no property " + name);
            }
            return withValue(state, property, value);
        }

        /**
         * Separate generic method so the wildcard property's value type is captured as T, letting
         * the parsed value be passed to setValue.
         */
        private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value) {
            return property.getValue(value)
                .map(parsed -> state.setValue(property, parsed))
                .orElseThrow(() -> new ScenarioException("Invalid value " + value + " for " + property.getName()));
        }

        /**
         * Aims at {@code slot}, counted the way the container counts its slots: row by row, left to
         * right as seen when facing the block.
         */
        private static BlockHitResult slotHit(BlockPos pos, Direction front, SelectableSlotContainer container, int slot) {
            // Valid slots run from 0 to rows times columns minus 1; negative numbers are already
            // rejected by the codec.
            if (slot >= container.getRows() * container.getColumns()) {
                throw new ScenarioException("No slot " + slot);
            }
            // across is the centre of the slot's column and up the centre of its row counted down
            // from the top, both as fractions of the face; slot / columns is integer division
            // giving the row. With 2 rows and 3 columns, slot 3 gives across 0.5 / 3 ≈ 0.17 and up
            // 1 - 1.5 / 2 = 0.25.
            double across = (slot % container.getColumns() + 0.5) / container.getColumns();
            double up = 1 - (slot / container.getColumns() + 0.5) / container.getRows();
            // Seen from in front, left to right runs toward lower x on a north-facing block and
            // lower z on an east-facing one, so across is mirrored there. Slot 3 above lands at x
            // ≈ 0.83 when facing north and x ≈ 0.17 when facing south.
            double along = front == Direction.NORTH || front == Direction.EAST ? 1 - across : across;
            // The coordinate on the facing axis is put on the front face itself: 1 for east and
            // south, 0 for west and north.
            double x = front.getAxis() == Direction.Axis.Z ? along : front == Direction.EAST ? 1 : 0;
            double z = front.getAxis() == Direction.Axis.X ? along : front == Direction.SOUTH ? 1 : 0;
            return new BlockHitResult(new Vec3(pos.getX() + x, pos.getY() + up, pos.getZ() + z), front, pos, false);
        }
    }

    public static final ActionType<UseItemOnBlock> USE_ITEM_ON_BLOCK = new ActionType<>("use_item_on_block", UseItemOnBlock.CODEC);

    /**
     * Dresses an armor stand, first by hand and then from a dispenser, one piece at a time.
     */
    public record DressArmorStand(List<Holder<Item>> items, List<Holder<Item>> dispensed) implements ScenarioAction {
        /**
         * Both lists default to empty; with nothing to dispense the action finishes inside start.
         */
        static final MapCodec<DressArmorStand> CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(
                    Item.CODEC.listOf().optionalFieldOf("items", List.of()).forGetter(DressArmorStand::items),
                    Item.CODEC.listOf().optionalFieldOf("dispensed", List.of()).forGetter(DressArmorStand::dispensed)
                )
                .apply(i, DressArmorStand::new));

        @Override
        public ActionType<?> type() {
            return ARMOR_STAND;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ArmorStand stand = context.spawn(EntityTypes.ARMOR_STAND, context.entitySpot(0));
            ServerPlayer player = context.player();

            // Each hand-placed piece is checked in the slot the stand itself picks for it, so a
            // piece that lands elsewhere or nowhere fails.
            for (Holder<Item> item : this.items) {
                ItemStack stack = new ItemStack(item);
                EquipmentSlot slot = stand.getEquipmentSlotForItem(stack);
                context.hold(stack);
                player.interactOn(stand, InteractionHand.MAIN_HAND, Vec3.ZERO);
                if (!stand.getItemBySlot(slot).is(item)) {
                    throw new ScenarioException("Couldn't put " + item.getRegisteredName() + " on the armor stand");
                }
            }

            if (this.dispensed.isEmpty()) {
                return ActionRun.DONE;
            }

            // The dispenser sits one block south of the stand facing north, so it fires toward the
            // stand; the redstone block that powers it goes one further south.
            BlockPos standPos = stand.blockPosition();
            BlockPos dispenserPos = standPos.south();
            context.place(dispenserPos, Blocks.DISPENSER.defaultBlockState().setValue(DispenserBlock.FACING, Direction.NORTH));
            if (!(context.level().getBlockEntity(dispenserPos) instanceof DispenserBlockEntity dispenser)) {
                throw new ScenarioException("The dispenser has no inventory");
            }
            // Handles one dispensed piece at a time across ticks: one tick loads and powers the
            // dispenser, later ticks wait for the piece and then unpower, so each piece takes at
            // least two ticks.
            return new ActionRun() {
                private int next;
                private int waited;
                private boolean powered;

                @Override
                public boolean tick() {
                    // Returns true only after every dispensed piece has been confirmed on the
                    // stand.
                    if (this.next >= DressArmorStand.this.dispensed.size()) {
                        return true;
                    }
                    Holder<Item> item = DressArmorStand.this.dispensed.get(this.next);
                    EquipmentSlot slot = stand.getEquipmentSlotForItem(new ItemStack(item));
                    if (!this.powered) {
                        // Slot 0 is overwritten with a fresh single item each round before the
                        // redstone block powers the dispenser.
                        dispenser.setItem(0, new ItemStack(item));
                        context.place(dispenserPos.south(), Blocks.REDSTONE_BLOCK.defaultBlockState());
                        this.powered = true;
                        this.waited = 0;
                    } else if (stand.getItemBySlot(slot).is(item)) {
                        // The power is removed before the next piece, because a dispenser fires
                        // only when it becomes powered, not while it stays powered.
                        context.level().setBlockAndUpdate(dispenserPos.south(), Blocks.AIR.defaultBlockState());
                        this.powered = false;
                        this.next++;
                    } else if (++this.waited > DISPENSE_TICKS) {
                        throw new ScenarioException("The dispenser didn't put " + item.getRegisteredName() + " on the armor stand");
                    }
                    return false;
                }
            };
        }
    }

    public static final ActionType<DressArmorStand> ARMOR_STAND = new ActionType<>("armor_stand", DressArmorStand.CODEC);

    /**
     * Hits an entity bare-handed once the attack is fully charged.
     */
    public record Hit(EntityType<?> entity) implements ScenarioAction {
        static final MapCodec<Hit> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(ENTITY.forGetter(Hit::entity)).apply(i, Hit::new));

        @Override
        public ActionType<?> type() {
            return HIT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            Entity target = context.spawn(this.entity, context.entitySpot(0));
            // The hit is bare-handed, so the attack uses the empty hand.
            context.hold(ItemStack.EMPTY);
            return () -> {
                // The player is ticked before the charge check on every tick; once the scale
                // reaches 1, the spawned target is attacked exactly once and the run ends.
                context.tickPlayer();
                ServerPlayer player = context.player();
                // Waits until the attack is fully charged
                if (player.getAttackStrengthScale(0.5F) < 1) {
                    return false;
                }
                player.attack(target);
                return true;
            };
        }
    }

    public static final ActionType<Hit> HIT = new ActionType<>("hit", Hit.CODEC);

    /**
     * Hatches a chicken out of eggs.
     */
    public record HatchEgg(Holder<Item> item) implements ScenarioAction {
        /**
         * item is required and is the egg thrown on each tick.
         */
        static final MapCodec<HatchEgg> CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(Item.CODEC.fieldOf("item").forGetter(HatchEgg::item)).apply(i, HatchEgg::new));

        @Override
        public ActionType<?> type() {
            return HATCH_EGG;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // Chickens already near the player are remembered, so only ones that appear afterwards
            // count as hatched.
            Set<Chicken> before = new HashSet<>(chickens(context));
            return new ActionRun() {
                private int thrown;

                @Override
                public boolean tick() {
                    // A chicken shows up only after a thrown egg lands, so it is found on a later
                    // tick than its throw; every new chicken found is tracked.
                    List<Chicken> hatched = chickens(context).stream().filter(chicken -> !before.contains(chicken)).toList();
                    if (!hatched.isEmpty()) {
                        hatched.forEach(context::track);
                        // The pitch goes back to level once a chicken is found, after throws aimed
                        // straight down.
                        context.player().setXRot(0);
                        return true;
                    }
                    // The count before incrementing is compared, so 256 eggs are thrown and the
                    // tick after the 256th throw fails if still no chicken appeared.
                    if (this.thrown++ >= MAX_EGGS) {
                        throw new ScenarioException("No chicken hatched from " + MAX_EGGS + " eggs");
                    }
                    ServerPlayer player = context.player();
                    // A pitch of 90 looks straight down, so the egg lands right under the player,
                    // inside the search box.
                    player.setXRot(90);
                    ItemStack egg = new ItemStack(HatchEgg.this.item);
                    context.hold(egg);
                    player.gameMode.useItem(player, player.level(), egg, InteractionHand.MAIN_HAND);
                    return false;
                }
            };
        }

        /**
         * Search box is the player's block cube grown by 8 on every side, 17 blocks across.
         */
        private static List<Chicken> chickens(ScenarioContext context) {
            ServerPlayer player = context.player();
            return player.level().getEntitiesOfClass(Chicken.class, new AABB(player.blockPosition()).inflate(8));
        }
    }

    public static final ActionType<HatchEgg> HATCH_EGG = new ActionType<>("hatch_egg", HatchEgg.CODEC);

    /**
     * Builds a creature from a block pattern, with a carved pumpkin on top of the head.
     */
    public record BuildGolem(EntityType<?> entity, Optional<Block> block) implements ScenarioAction {
        /**
         * block is optional; without it the default body block for the entity is used.
         */
        static final MapCodec<BuildGolem> CODEC = RecordCodecBuilder
            .mapCodec(i -> i.group(
                    ENTITY.forGetter(BuildGolem::entity),
                    BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("block").forGetter(BuildGolem::block)
                )
                .apply(i, BuildGolem::new));

        @Override
        public ActionType<?> type() {
            return BUILD_GOLEM;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            BlockPos base = blockSpot(context);
            // A copper golem's body is one block with the pumpkin straight on it, so its top is
            // the base; the others have their head block one higher.
            BlockPos top = this.entity == EntityTypes.COPPER_GOLEM ? base : base.above();

            // The body to build, and the spots beside it that are kept clear
            List<BlockPos> body;
            List<BlockPos> air = List.of();
            // Snow golem: two stacked blocks. Iron golem: a T of base, top and arms north and
            // south of the top, with the spots below and above the arms cleared so the pattern is
            // recognised. Any other entity type is rejected.
            if (this.entity == EntityTypes.SNOW_GOLEM) {
                body = List.of(base, top);
            } else if (this.entity == EntityTypes.IRON_GOLEM) {
                body = List.of(base, top, top.north(), top.south());
                air = List.of(base.north(), base.south(), top.above().north(), top.above().south());
            } else if (this.entity == EntityTypes.COPPER_GOLEM) {
                body = List.of(base);
            } else {
                throw new ScenarioException(name(this.entity) + " isn't built from a block pattern");
            }
            // Defaults by entity are snow block, iron block and unweathered copper block, in that
            // order.
            BlockState state = this.block.orElseGet(
                () -> this.entity == EntityTypes.SNOW_GOLEM
                    ? Blocks.SNOW_BLOCK
                    : this.entity == EntityTypes.IRON_GOLEM
                        ? Blocks.IRON_BLOCK
                        : Blocks.COPPER_BLOCK.weathering().unaffected()
            ).defaultBlockState();

            // Air goes in before the body, and the spot above top is cleared last so the pumpkin
            // has room.
            air.forEach(pos -> context.place(pos, Blocks.AIR.defaultBlockState()));
            body.forEach(pos -> context.place(pos, state));
            // Where the pumpkin goes
            context.place(top.above(), Blocks.AIR.defaultBlockState());

            // Golems of this type already within 3 blocks of the base are remembered, so only ones
            // made by the pumpkin count.
            AABB around = new AABB(base).inflate(3);
            Set<Entity> before = new HashSet<>(golems(level, around));
            ItemStack pumpkin = new ItemStack(Items.CARVED_PUMPKIN);
            context.hold(pumpkin);
            // Clicking the top face of the head block places the pumpkin above it, completing the
            // pattern.
            player.gameMode.useItemOn(player, level, pumpkin, InteractionHand.MAIN_HAND, hit(top));
            List<Entity> built = golems(level, around).stream().filter(golem -> !before.contains(golem)).toList();
            if (built.isEmpty()) {
                throw new ScenarioException(
                    "No " + name(this.entity) + " was built from " + BuiltInRegistries.BLOCK.getKey(state.getBlock())
                );
            }
            built.forEach(context::track);
            return ActionRun.DONE;
        }

        /**
         * Entities in the area whose type is exactly the configured one, with no entity excluded.
         */
        private List<Entity> golems(ServerLevel level, AABB area) {
            return level.getEntities((Entity) null, area, candidate -> candidate.getType() == this.entity);
        }
    }

    public static final ActionType<BuildGolem> BUILD_GOLEM = new ActionType<>("build_golem", BuildGolem.CODEC);

    private InteractionActions() {
    }
}
