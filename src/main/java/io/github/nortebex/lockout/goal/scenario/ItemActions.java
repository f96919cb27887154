/*
 * Defines four scenario actions that get items to the acting player (obtain), eat or drink them
 * (eat), equip them (wear) and brew potions (brew). Each action is a record decoded from a map
 * codec and has an ActionType constant beside it. Every start method runs the server's own
 * gameplay code against context.player() and throws ScenarioException when the expected result
 * does not appear. Obtain and Wear finish inside start and return ActionRun.DONE. Eat and Brew
 * return a lambda that is ticked later; it keeps its counters in captured one-element arrays and
 * returns true when the action is done.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BrewingStandBlockEntity;

/** Item-shaped scenario actions: obtaining, eating, wearing and brewing. */
public final class ItemActions {
    /**
     * Number of run ticks Eat waits for the item use to end before it fails.
     */
    private static final int MAX_USE_TICKS = 200;
    /**
     * Upper bound on brewing stand server ticks run per scenario tick while an ingredient is still
     * in the slot, so the brew advances up to 20 stand ticks each time the run is ticked.
     */
    private static final int BREW_SPEED = 20;

    private ItemActions() {
    }

    /**
     * Shared required "item" field used by Obtain, Eat and Wear.
     */
    private static MapCodec<Holder<Item>> itemField() {
        return Item.CODEC.fieldOf("item");
    }

    /**
     * Optional "components" field that defaults to the empty patch, so plain items need no
     * components key.
     */
    private static MapCodec<DataComponentPatch> componentsField() {
        return DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY);
    }

    /** Put items in the player's inventory, by the real pickup path. */
    public record Obtain(Holder<Item> item, int count, DataComponentPatch components) implements ScenarioAction {
        /**
         * Count defaults to 1 and must be positive, so the pickup loop in start always runs at
         * least once.
         */
        static final MapCodec<Obtain> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                itemField().forGetter(Obtain::item),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1).forGetter(Obtain::count),
                componentsField().forGetter(Obtain::components)
        ).apply(instance, Obtain::new));

        @Override
        public ActionType<?> type() {
            return OBTAIN;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            int left = this.count;

            while (left > 0) {
                // The stack is built with the component patch before its count is set, so
                // getMaxStackSize sees any component that changes the stack size. For example, a
                // count of 100 of an item that stacks to 64 is delivered as 64 and then 36.
                ItemStack stack = new ItemStack(this.item, 1, this.components);
                int amount = Math.min(left, stack.getMaxStackSize());

                stack.setCount(amount);

                ItemEntity entity = new ItemEntity(player.level(), player.getX(), player.getY(), player.getZ(), stack);

                // A freshly created item entity would otherwise have a pickup delay, and
                // playerTouch would then refuse it.
                entity.setNoPickUpDelay();
                player.level().addFreshEntity(entity);
                // playerTouch runs the normal pickup. The entity is removed only when the whole
                // stack fits in the inventory.
                entity.playerTouch(player);

                // A surviving entity means part of the stack stayed outside. It is discarded so no
                // dropped item is left in the world. Stacks picked up in earlier loop passes stay
                // in the inventory.
                if (!entity.isRemoved()) {
                    entity.discard();
                    throw new ScenarioException("Couldn't pick up " + this.item.getRegisteredName() + ", the inventory is full");
                }

                left -= amount;
            }

            return ActionRun.DONE;
        }
    }

    public static final ActionType<Obtain> OBTAIN = new ActionType<>("obtain", Obtain.CODEC);

    /** Eat or drink the item, and wait out the whole consumption animation. */
    public record Eat(Holder<Item> item, DataComponentPatch components) implements ScenarioAction {
        static final MapCodec<Eat> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                itemField().forGetter(Eat::item),
                componentsField().forGetter(Eat::components)
        ).apply(instance, Eat::new));

        @Override
        public ActionType<?> type() {
            return EAT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();

            // Caps food at 10 so the player is hungry enough to eat food that needs hunger: a full
            // bar of 20 becomes 10, while 6 stays 6.
            player.getFoodData().setFoodLevel(Math.min(player.getFoodData().getFoodLevel(), 10));

            ItemStack stack = new ItemStack(this.item, 1, this.components);

            context.hold(stack);
            // useItem gets the same stack instance that was just handed to hold.
            player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
            // Items that cannot be consumed, or that the use code refuses, never enter the using
            // state, so the action fails at once.
            if (!player.isUsingItem()) {
                throw new ScenarioException("Can't eat or drink " + this.item.getRegisteredName());
            }

            // One-element array, because the lambda cannot reassign a captured local.
            int[] ticks = {0};

            // Each run tick advances the player by one tick. The run ends on the first tick the
            // player is no longer using the item.
            return () -> {
                context.tickPlayer();

                if (!context.player().isUsingItem()) {
                    return true;
                }

                // Pre-increment means the exception fires on the 201st tick that still finds the
                // item in use.
                if (++ticks[0] > MAX_USE_TICKS) {
                    throw new ScenarioException(this.item.getRegisteredName() + " wasn't consumed after " + MAX_USE_TICKS + " ticks");
                }

                return false;
            };
        }
    }

    public static final ActionType<Eat> EAT = new ActionType<>("eat", Eat.CODEC);

    /** Put the item on: right-click the swappable ones, shift-click the rest into {@code armor.*}. */
    public record Wear(Holder<Item> item, DataComponentPatch components) implements ScenarioAction {
        static final MapCodec<Wear> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                itemField().forGetter(Wear::item),
                componentsField().forGetter(Wear::components)
        ).apply(instance, Wear::new));

        @Override
        public ActionType<?> type() {
            return WEAR;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ItemStack stack = new ItemStack(this.item, 1, this.components);
            // The equippable component supplies the target equipment slot and whether the item is
            // swappable. Items without it are rejected.
            Equippable equippable = stack.get(DataComponents.EQUIPPABLE);

            if (equippable == null) {
                throw new ScenarioException(this.item.getRegisteredName() + " can't be worn");
            }

            // The copy is taken before equipping, because useItem or the quick move can move the
            // held stack. The copy is what must appear in the equipment slot afterwards.
            ItemStack expected = stack.copy();

            context.hold(stack);
            if (equippable.swappable()) {
                player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
            } else {
                /* The hotbar starts at menu slot 36 in the inventory menu. */
                int slot = 36 + player.getInventory().getSelectedSlot();

                // A quick move from the selected hotbar slot sends an equippable item to its armor
                // slot; button 0 is the left mouse button.
                player.inventoryMenu.clicked(slot, 0, ContainerInput.QUICK_MOVE, player);
            }
            // Checks item and components in the equipment slot named by the component; the count
            // is not compared.
            if (!ItemStack.isSameItemSameComponents(player.getItemBySlot(equippable.slot()), expected)) {
                throw new ScenarioException("Couldn't put on " + this.item.getRegisteredName());
            }

            return ActionRun.DONE;
        }
    }

    public static final ActionType<Wear> WEAR = new ActionType<>("wear", Wear.CODEC);

    /**
     * Brewing menu index of the ingredient slot; menu slot 0 is read as the potion bottle slot.
     */
    private static final int INGREDIENT_SLOT = 3;

    /** Brew a water bottle with the ingredients, by the real brewing loop. */
    public record Brew(List<Holder<Item>> ingredients) implements ScenarioAction {
        /**
         * The list must hold at least one ingredient; they are brewed in order into the same
         * bottle.
         */
        static final MapCodec<Brew> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Item.CODEC.listOf(1, Integer.MAX_VALUE).fieldOf("ingredients").forGetter(Brew::ingredients)
        ).apply(instance, Brew::new));

        @Override
        public ActionType<?> type() {
            return BREW;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            // Applies the offset of blockSpot from origin to the player's position. For example,
            // origin (0,64,0) and blockSpot (2,64,0) put the stand two blocks east of the player.
            BlockPos pos = player.blockPosition().offset(context.blockSpot().subtract(context.origin()));

            // Overwrites whatever block is there; the run removes the stand again when it
            // finishes.
            level.setBlockAndUpdate(pos, Blocks.BREWING_STAND.defaultBlockState());

            if (!(level.getBlockEntity(pos) instanceof BrewingStandBlockEntity stand)) {
                throw new ScenarioException("Couldn't place a brewing stand");
            }

            // The menu is opened from the real block entity, so its slots are bound to the stand's
            // container.
            player.openMenu(stand);
            if (!(player.containerMenu instanceof BrewingStandMenu menu)) {
                throw new ScenarioException("Couldn't open the brewing stand");
            }

            // One water bottle is routed to a bottle slot and blaze powder to the fuel slot by
            // ordinary quick moves.
            shiftClickIn(player, menu, PotionContents.createItemStack(Items.POTION, Potions.WATER));
            shiftClickIn(player, menu, new ItemStack(Items.BLAZE_POWDER));

            // Number of ingredients already inserted; ingredients[next - 1] is the one currently
            // brewing.
            int[] next = {0};

            // Each tick takes exactly one step: it advances a brew still in progress, clears the
            // slot and inserts the next ingredient, or takes the finished potion out and tears the
            // stand down.
            return () -> {
                ServerPlayer current = context.player();
                Slot ingredientSlot = menu.getSlot(INGREDIENT_SLOT);

                // The current ingredient still sitting in the slot means its brew has not
                // finished.
                if (next[0] > 0 && ingredientSlot.getItem().is(this.ingredients.get(next[0] - 1))) {
                    Holder<Item> ingredient = this.ingredients.get(next[0] - 1);

                    /* Brewed once the slot drains; a stand that stalls with it full is broken. */
                    for (int tick = 0; tick < BREW_SPEED && ingredientSlot.getItem().is(ingredient); tick++) {
                        // Stops early once the slot no longer holds the ingredient, which means
                        // the stand consumed it. A brewing time of 0 with the ingredient still
                        // present means no brew started, so the pair is not a valid recipe.
                        BrewingStandBlockEntity.serverTick(level, pos, level.getBlockState(pos), stand);

                        if (menu.getBrewingTicks() == 0 && ingredientSlot.getItem().is(ingredient)) {
                            throw new ScenarioException(ingredient.getRegisteredName() + " doesn't brew with "
                                + menu.getSlot(0).getItem().getHoverName().getString());
                        }
                    }

                    // Returns false even after the slot drains, so the next tick handles the next
                    // ingredient or the output.
                    return false;
                }

                // Anything left in the ingredient slot is shift-clicked back to the inventory
                // before the next ingredient goes in.
                if (ingredientSlot.hasItem()) {
                    menu.clicked(INGREDIENT_SLOT, 0, ContainerInput.QUICK_MOVE, current);
                }

                if (next[0] < this.ingredients.size()) {
                    // Put straight into the ingredient slot: shift-clicking would route blaze
                    // powder to the fuel slot.
                    ingredientSlot.set(new ItemStack(this.ingredients.get(next[0]++)));

                    return false;
                }

                // Copied before the quick move empties slot 0; the copy keeps the potion's name
                // and item for the checks and messages below.
                ItemStack potion = menu.getSlot(0).getItem().copy();

                menu.clicked(0, 0, ContainerInput.QUICK_MOVE, current);
                // Fails if slot 0 still holds anything, or if the inventory holds no item of the
                // potion's type.
                if (menu.getSlot(0).hasItem() || current.getInventory().countItem(potion.getItem()) == 0) {
                    throw new ScenarioException("Couldn't take " + potion.getHoverName().getString() + " out of the brewing stand");
                }

                current.closeContainer();
                // Clearing the stand first keeps removeBlock from dropping the fuel and any
                // leftover contents.
                stand.clearContent();
                level.removeBlock(pos, false);

                return true;
            };
        }

        /** Shift-click one stack into the brewing menu, by slot identity — never by item content. */
        private static void shiftClickIn(ServerPlayer player, BrewingStandMenu menu, ItemStack stack) {
            // The stack goes into a known free inventory slot, and the menu slot mapped to that
            // exact container slot is clicked. This way an equal item elsewhere in the inventory
            // is never moved by mistake.
            Inventory inventory = player.getInventory();
            int free = inventory.getFreeSlot();

            // getFreeSlot gives a negative index when the inventory has no empty slot.
            if (free < 0) {
                throw new ScenarioException("No free inventory slot for " + stack.getHoverName().getString());
            }

            inventory.setItem(free, stack);

            for (Slot slot : menu.slots) {
                if (slot.container == inventory && slot.getContainerSlot() == free) {
                    menu.clicked(slot.index, 0, ContainerInput.QUICK_MOVE, player);
                    // Anything left behind means the menu did not accept the whole stack. The
                    // leftover is removed from the inventory before the action fails.
                    if (!inventory.getItem(free).isEmpty()) {
                        inventory.setItem(free, ItemStack.EMPTY);
                        throw new ScenarioException(stack.getHoverName().getString() + " doesn't go into the brewing stand");
                    }

                    return;
                }
            }

            throw new ScenarioException("The brewing stand menu has no slot for inventory slot " + free);
        }
    }

    /**
     * Registers the brew action under the name "brew".
     */
    public static final ActionType<Brew> BREW = new ActionType<>("brew", Brew.CODEC);
}
