/*
 * Defines scenario actions that force a player into a state: gaining experience levels, dropping
 * the food level, standing on or inside a block, reaching a height, entering a dimension and
 * sleeping in a bed. Each record pairs a MapCodec for its fields with an ActionType constant that
 * its type() returns. start(ScenarioContext) either does all its work at once and returns
 * ActionRun.DONE, or returns an ActionRun whose tick() reports false until the action is finished.
 * Actions change the world through context.place, advance the player with context.tickPlayer, and
 * report failure by throwing ScenarioException.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.clock.ClockTimeMarkers;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** Actions that force a player into a state: experience, hunger, position. */
public final class StateActions {
    /** How many ticks the hunger action may run before it gives up. */
    private static final int MAX_HUNGER_TICKS = 400;

    /**
     * Only holds the nested actions and their type constants, so it is never instantiated.
     */
    private StateActions() {}

    /** Spawns XP orbs and picks them up until the player has `levels` more. */
    public record Experience(int levels) implements ScenarioAction {
        /**
         * POSITIVE_INT rejects zero and negative values, so a decoded action always raises the
         * level at least once.
         */
        static final MapCodec<Experience> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ExtraCodecs.POSITIVE_INT.fieldOf("levels").forGetter(Experience::levels)
        ).apply(i, Experience::new));

        @Override
        public ActionType<?> type() {
            return EXPERIENCE;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // The target is fixed once from the starting level, so level 5 with levels 3 stops as
            // soon as level 8 is reached.
            int target = player.experienceLevel + levels;
            while (player.experienceLevel < target) {
                // Each orb is worth what is left of the current level: an 80% bar needs an orb
                // worth 20% of the level.
                int needed = Math.max(
                    1,
                    Math.round(player.getXpNeededForNextLevel() * (1 - player.experienceProgress))
                );
                // Math.max keeps the orb worth at least 1 point, so rounding can't stall the loop;
                // with 17 points needed and a 98% bar, round(0.34) is 0, and the orb is worth 1
                // instead.
                ExperienceOrb orb = new ExperienceOrb(
                    player.level(), player.getX(), player.getY(), player.getZ(), needed
                );
                player.level().addFreshEntity(orb);
                // Clearing the delay on every pass lets each new orb in this loop be collected,
                // not just the first one.
                player.takeXpDelay = 0;
                // Picks the orb up right away; the pickup delay was cleared above.
                orb.playerTouch(player);
                // An orb that is still present wasn't absorbed, so the level would never rise and
                // the loop would not end; the orb is discarded so it isn't left in the world, then
                // the action fails.
                if (!orb.isRemoved()) {
                    orb.discard();
                    throw new ScenarioException("Couldn't pick up an experience orb");
                }
            }
            // All levels are gained inside start, so no ticks are needed.
            return ActionRun.DONE;
        }
    }

    /**
     * Type constants tie each action's name in data to its codec.
     */
    public static final ActionType<Experience> EXPERIENCE =
        new ActionType<>("experience", Experience.CODEC);

    /**
     * Exhausts the player's hunger down to `foodLevel`. The exhaustion is added directly.
     */
    public record Hunger(int foodLevel) implements ScenarioAction {
        /**
         * The food level is limited to the vanilla range of 0 to 20.
         */
        static final MapCodec<Hunger> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            ExtraCodecs.intRange(0, 20).fieldOf("food_level").forGetter(Hunger::foodLevel)
        ).apply(i, Hunger::new));

        @Override
        public ActionType<?> type() {
            return HUNGER;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // A one-element array gives the lambda a counter it can change, and each start call
            // gets its own counter.
            int[] ticks = {0};
            return () -> {
                ServerPlayer player = context.player();
                // The goal is checked first, so a player already at or below the target finishes
                // on the first tick without any exhaustion.
                if (player.getFoodData().getFoodLevel() <= foodLevel) {
                    return true;
                }
                // The counter rises before the comparison, so the 401st tick without reaching the
                // target throws.
                if (++ticks[0] > MAX_HUNGER_TICKS) {
                    throw new ScenarioException(
                        "The food level didn't drop to " + foodLevel + " (peaceful difficulty?)"
                    );
                }
                // Just over 4, so each tick takes a point of saturation or food.
                player.causeFoodExhaustion(4.1F);
                // Ticking the player lets the food data turn the added exhaustion into lost
                // saturation or food before the next check.
                context.tickPlayer();
                return false;
            };
        }
    }

    public static final ActionType<Hunger> HUNGER =
        new ActionType<>("hunger", Hunger.CODEC);

    /** Places `block` at the player's feet, or under them when it has a collision shape. */
    public record StandOn(Block block) implements ScenarioAction {
        /**
         * The block is read by its registry name.
         */
        static final MapCodec<StandOn> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(StandOn::block)
        ).apply(i, StandOn::new));

        @Override
        public ActionType<?> type() {
            return STAND_ON;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            BlockPos feet = player.blockPosition();
            BlockState state = block.defaultBlockState();
            // Blocks without collision go in the player's own cell, and solid ones one cell below
            // so the player stands on top; a player at y 64.0 gets stone placed at y 63.
            context.place(
                state.getCollisionShape(context.level(), feet).isEmpty() ? feet : feet.below(), state
            );
            return ActionRun.DONE;
        }
    }

    public static final ActionType<StandOn> STAND_ON =
        new ActionType<>("stand_on", StandOn.CODEC);

    /** Fills the player's own cell with `block` for a moment and then takes it away. */
    public record StandIn(Block block) implements ScenarioAction {
        /** How long the block stays, one second. */
        private static final int TICKS = 20;
        /**
         * Decodes the block by registry name, the same as StandOn.
         */
        static final MapCodec<StandIn> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(StandIn::block)
        ).apply(i, StandIn::new));

        @Override
        public ActionType<?> type() {
            return STAND_IN;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            BlockPos feet = context.player().blockPosition();
            // The feet position is captured once, so the later removal clears this cell even if
            // the player moves.
            context.place(feet, block.defaultBlockState());
            int[] ticks = {0};
            return () -> {
                context.tickPlayer();
                // The player is ticked on every call; calls 1 to 19 keep the block, and the 20th
                // replaces it with air and finishes.
                if (++ticks[0] < TICKS) {
                    return false;
                }
                // The cell becomes air regardless of what was there before the block was placed.
                context.place(feet, Blocks.AIR.defaultBlockState());
                return true;
            };
        }
    }

    public static final ActionType<StandIn> STAND_IN =
        new ActionType<>("stand_in", StandIn.CODEC);

    /** Teleports the player to height `y` and resets the fall distance. */
    public record ReachHeight(double y) implements ScenarioAction {
        /**
         * Any double is accepted; there is no range check on y.
         */
        static final MapCodec<ReachHeight> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.DOUBLE.fieldOf("y").forGetter(ReachHeight::y)
        ).apply(i, ReachHeight::new));

        @Override
        public ActionType<?> type() {
            return REACH_HEIGHT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // The empty relative set makes the coordinates absolute; x, z and rotation are kept,
            // and only y changes.
            player.teleportTo(
                player.level(), player.getX(), y, player.getZ(),
                Set.of(), player.getYRot(), player.getXRot(), true
            );
            // Clearing velocity and fall distance stops leftover motion from carrying on, and
            // keeps the height change from counting as a fall.
            player.setDeltaMovement(Vec3.ZERO);
            player.resetFallDistance();
            return ActionRun.DONE;
        }
    }

    public static final ActionType<ReachHeight> REACH_HEIGHT =
        new ActionType<>("reach_height", ReachHeight.CODEC);

    /** Teleports the player into `dimension` at the same x and z, on top of the ground. */
    public record EnterDimension(ResourceKey<Level> dimension) implements ScenarioAction {
        static final MapCodec<EnterDimension> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Level.RESOURCE_KEY_CODEC.fieldOf("dimension").forGetter(EnterDimension::dimension)
        ).apply(i, EnterDimension::new));

        @Override
        public ActionType<?> type() {
            return ENTER_DIMENSION;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // getLevel gives null for a key the server has no level for.
            ServerLevel target = context.server().getLevel(dimension);
            if (target == null) {
                throw new ScenarioException("There is no dimension " + dimension.identifier());
            }
            ServerPlayer player = context.player();
            int x = player.getBlockX();
            int z = player.getBlockZ();
            // Shifting by 4 gives the chunk coordinate, and negatives round down: x = -17 gives
            // chunk -2.
            target.getChunk(x >> 4, z >> 4); // Loads the target chunk
            // The motion-blocking heightmap without leaves gives the first free y above the
            // ground, capped at one below the level's maximum y.
            int y = Math.min(
                target.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z),
                target.getMaxY() - 1
            );
            // Adding 0.5 centers the player in the block column.
            player.teleportTo(
                target, x + 0.5, y, z + 0.5, Set.of(), player.getYRot(), player.getXRot(), true
            );
            // The player is read from the context again instead of using the local variable, and
            // the action fails if the teleport left them in another level.
            if (context.player().level() != target) {
                throw new ScenarioException(
                    "The player didn't get into " + dimension.identifier()
                );
            }
            return ActionRun.DONE;
        }
    }

    /**
     * Registered under the name enter_dimension.
     */
    public static final ActionType<EnterDimension> ENTER_DIMENSION =
        new ActionType<>("enter_dimension", EnterDimension.CODEC);

    /**
     * Places a bed near the player, moves the clock to midnight when needed and sleeps in it.
     * Fails with the nearby monsters listed when the player can't sleep.
     */
    public record Sleep(Holder<Item> bed) implements ScenarioAction {
        /**
         * Without a bed field, the default red bed item is used.
         */
        static final MapCodec<Sleep> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Item.CODEC.optionalFieldOf("bed", Items.BED.red().builtInRegistryHolder())
                .forGetter(Sleep::bed)
        ).apply(i, Sleep::new));

        @Override
        public ActionType<?> type() {
            return SLEEP;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // Block.byItem maps the item to the block it places; items whose block isn't a bed
            // fail before anything is placed.
            if (!(Block.byItem(bed.value()) instanceof AbstractBedBlock bedBlock)) {
                throw new ScenarioException(bed.getRegisteredName() + " is not a bed");
            }
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            if (context.staged()) {
                // A single sleeper is enough to skip the night
                level.getGameRules().set(GameRules.PLAYERS_SLEEPING_PERCENTAGE, 0, context.server());
            }
            // The bed keeps the same offset from the player that blockSpot has from origin; with
            // origin (0, 64, 0) and blockSpot (2, 64, 0), the foot lands two blocks east of the
            // player.
            BlockPos foot = player.blockPosition().offset(context.blockSpot().subtract(context.origin()));
            // The foot faces east, so the head part goes one block east of the foot.
            BlockState footState = bedBlock.defaultBlockState().setValue(BedBlock.FACING, Direction.EAST);
            context.place(foot, footState);
            context.place(foot.east(), footState.setValue(BedBlock.PART, BedPart.HEAD));
            return new ActionRun() {
                // Splits the run into two phases: first getting into the bed, then waiting while
                // the player sleeps.
                private boolean slept;

                @Override
                public boolean tick() {
                    ServerPlayer sleeper = context.player();
                    // Once asleep, the player is ticked until they are no longer sleeping, for
                    // example when the night ends; then the action finishes.
                    if (slept) {
                        if (sleeper.isSleeping()) {
                            context.tickPlayer();
                            return false;
                        }
                        return true;
                    }
                    // Beds only work in the dark, move the clock to midnight
                    if (!level.isDarkOutside()) {
                        level.dimensionType().defaultClock().ifPresent(
                            clock -> context.server().clockManager()
                                .moveToTimeMarker(clock, ClockTimeMarkers.MIDNIGHT)
                        );
                        // Returns false so that darkness is checked again on the next tick after
                        // the clock moved.
                        return false;
                    }
                    // Empties the hand so the click uses the bed, not a held item.
                    context.hold(ItemStack.EMPTY);
                    // Simulates a main-hand right click on the top face of the bed's foot block.
                    sleeper.gameMode.useItemOn(
                        sleeper, level, ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                        new BlockHitResult(Vec3.atCenterOf(foot), Direction.UP, foot, false)
                    );
                    if (!sleeper.isSleeping()) {
                        // Monsters are searched in the foot block's box grown by 8 horizontally
                        // and 5 vertically.
                        List<Monster> monsters = level.getEntitiesOfClass(
                            Monster.class, new AABB(foot).inflate(8, 5, 8)
                        );
                        throw new ScenarioException(
                            "The player couldn't sleep in " + bed.getRegisteredName()
                                + (monsters.isEmpty() ? "" : ", monsters are nearby: " + monsters)
                        );
                    }
                    // Sleeping is confirmed; later ticks only wait for the player to wake.
                    slept = true;
                    return false;
                }
            };
        }
    }

    /**
     * Registered under the name sleep.
     */
    public static final ActionType<Sleep> SLEEP =
        new ActionType<>("sleep", Sleep.CODEC);
}
