/*
 * Turns data-defined steps into real gameplay on a test player: mining a block, breaking a
 * creaking heart, using an item, gaining an effect, entering a biome, dying, falling, earning
 * advancements, waiting, gaining statistics, taking damage and picking up experience. Each step is
 * a record decoded by its own MapCodec, and a public ActionType constant pairs that codec with a
 * name and is what the record's type() returns. start(context) acts on the context's player and
 * level, and throws ScenarioException on any failure. It returns ActionRun.DONE when the step
 * finishes at once, or a lambda that is run again until it returns true.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.GameClock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.core.registries.codec.RegistryFixedCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.server.commands.FillBiomeCommand;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatType;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.monster.creaking.Creaking;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CreakingHeartBlock;
import net.minecraft.world.level.block.entity.CreakingHeartBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.CreakingHeartState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds only static members; the private constructor at the end keeps it from being instantiated.
 */
public final class PlayerActions {
    // Tried in order; the first one that gets drops from the block is held while mining.
    private static final List<ItemStack> TOOLS = List.of(
            new ItemStack(Items.NETHERITE_PICKAXE),
            new ItemStack(Items.NETHERITE_AXE),
            new ItemStack(Items.NETHERITE_SHOVEL),
            new ItemStack(Items.NETHERITE_HOE),
            new ItemStack(Items.SHEARS),
            new ItemStack(Items.NETHERITE_SWORD));

    /**
     * Search radius in blocks for findClosestBiome3d in EnterBiome. That call also takes a
     * horizontal step of 32 and a vertical step of 64, so only sampled positions inside this
     * radius are tested.
     */
    private static final int BIOME_SEARCH_RADIUS = 6400;

    /**
     * Places the block next to the player, puts a fitting tool in hand, and breaks it through the
     * player's game mode, so the break is handled like a real player's.
     */
    public record Mine(Block block) implements ScenarioAction {
        static final MapCodec<Mine> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(Mine::block))
                .apply(i, Mine::new));

        /**
         * Each record's type() returns the ActionType constant declared just after it, which is
         * how the action's codec and name are found from an instance.
         */
        @Override
        public ActionType<?> type() {
            return MINE;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            // blockSpot minus origin is the spot's offset within the scenario, added to where the
            // player stands. For example, origin (0,64,0), blockSpot (1,64,0) and a player at
            // (10,70,5) give (11,70,5).
            BlockPos pos = player.blockPosition().offset(context.blockSpot().subtract(context.origin()));
            BlockState state = block.defaultBlockState();
            // Replaces whatever was at the spot, so the break always acts on a fresh default state
            // of the block.
            level.setBlockAndUpdate(pos, state);
            // The first tool that gets drops from the block, or an empty hand.
            context.hold(TOOLS.stream()
                    .filter(tool -> tool.isCorrectToolForDrops(state))
                    .findFirst()
                    .orElse(ItemStack.EMPTY)
                    .copy());
            // Both checks must pass: destroyBlock must report success, and the position must no
            // longer hold the block afterwards.
            if (!player.gameMode.destroyBlock(pos) || level.getBlockState(pos).is(block)) {
                throw new ScenarioException("Couldn't break " + BuiltInRegistries.BLOCK.getKey(block));
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Mine> MINE = new ActionType<>("mine", Mine.CODEC);

    public record BreakCreakingHeart() implements ScenarioAction {
        /**
         * Takes no fields, so it decodes from an empty map and always builds the same instance.
         */
        static final MapCodec<BreakCreakingHeart> CODEC = MapCodec.unit(BreakCreakingHeart::new);

        @Override
        public ActionType<?> type() {
            return BREAK_CREAKING_HEART;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            // Same relative placement as Mine. The logs go at the spots directly below and above
            // this position.
            BlockPos pos = player.blockPosition().offset(context.blockSpot().subtract(context.origin()));
            // Pale oak logs above and below, and the heart between them already awake.
            context.place(pos.below(), Blocks.PALE_OAK_LOG.defaultBlockState());
            context.place(pos.above(), Blocks.PALE_OAK_LOG.defaultBlockState());
            context.place(pos, Blocks.CREAKING_HEART.defaultBlockState()
                    .setValue(CreakingHeartBlock.STATE, CreakingHeartState.AWAKE));
            // The block entity is needed to link a creaking to the heart. Without one the link
            // can't be made, so the action stops here.
            if (!(level.getBlockEntity(pos) instanceof CreakingHeartBlockEntity heart)) {
                throw new ScenarioException("The creaking heart has no block entity");
            }
            // Spawns at the context's first entity spot, not at the heart.
            Creaking creaking = context.spawn(EntityTypes.CREAKING, context.entitySpot(0));
            // Ties the creaking to this heart, so breaking the heart kills it.
            creaking.setTransient(pos);
            // Links both ways: the creaking knows its heart position, and the heart knows its
            // creaking.
            heart.setCreakingInfo(creaking);
            // An axe is held for the break.
            context.hold(new ItemStack(Items.NETHERITE_AXE));
            // As in Mine, the break must be reported and the heart must really be gone.
            if (!player.gameMode.destroyBlock(pos) || level.getBlockState(pos).is(Blocks.CREAKING_HEART)) {
                throw new ScenarioException("Couldn't break the creaking heart");
            }
            // The point of this action is the linked kill, so a creaking still alive counts as a
            // failure even though the heart broke.
            if (creaking.isAlive()) {
                throw new ScenarioException("The creaking survived its heart");
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<BreakCreakingHeart> BREAK_CREAKING_HEART =
            new ActionType<>("break_creaking_heart", BreakCreakingHeart.CODEC);

    public record UseOnBlock(Block block, Holder<Item> item, DataComponentPatch components) implements ScenarioAction {
        /**
         * components is optional and defaults to an empty patch, which gives a plain item.
         */
        static final MapCodec<UseOnBlock> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.BLOCK.byNameCodec().fieldOf("block").forGetter(UseOnBlock::block),
                Item.CODEC.fieldOf("item").forGetter(UseOnBlock::item),
                DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                        .forGetter(UseOnBlock::components))
                .apply(i, UseOnBlock::new));

        @Override
        public ActionType<?> type() {
            return USE_ON_BLOCK;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            BlockPos pos = player.blockPosition().offset(context.blockSpot().subtract(context.origin()));
            level.setBlockAndUpdate(pos, block.defaultBlockState());
            // One item with the component patch applied; this same stack is put in hand and passed
            // to useItemOn.
            ItemStack stack = new ItemStack(item, 1, components);
            context.hold(stack);
            // Uses the item on the top face of the block.
            BlockHitResult hit = new BlockHitResult(
                    Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false);
            // The interaction result isn't read; the action finishes whatever useItemOn returns.
            player.gameMode.useItemOn(player, level, stack, InteractionHand.MAIN_HAND, hit);
            return ActionRun.DONE;
        }
    }

    public static final ActionType<UseOnBlock> USE_ON_BLOCK = new ActionType<>("use_on_block", UseOnBlock.CODEC);

    public record Effect(Holder<MobEffect> effect, int duration, int amplifier) implements ScenarioAction {
        /**
         * duration must be positive and defaults to 200 ticks. amplifier must be zero or more and
         * defaults to 0, the lowest effect level.
         */
        static final MapCodec<Effect> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                BuiltInRegistries.MOB_EFFECT.holderByNameCodec().fieldOf("effect").forGetter(Effect::effect),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("duration", 200).forGetter(Effect::duration),
                ExtraCodecs.NON_NEGATIVE_INT.optionalFieldOf("amplifier", 0).forGetter(Effect::amplifier))
                .apply(i, Effect::new));

        @Override
        public ActionType<?> type() {
            return EFFECT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // addEffect returns false when the effect isn't applied, and that becomes a scenario
            // failure naming the effect.
            if (!player.addEffect(new MobEffectInstance(effect, duration, amplifier), player)) {
                throw new ScenarioException("Couldn't give " + effect.getRegisteredName());
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Effect> EFFECT = new ActionType<>("effect", Effect.CODEC);

    public record EnterBiome(Holder<Biome> biome) implements ScenarioAction {
        /**
         * A registry-fixed codec, so the biome must be a registered entry referred to by id.
         */
        static final MapCodec<EnterBiome> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                RegistryFixedCodec.create(Registries.BIOME).fieldOf("biome").forGetter(EnterBiome::biome))
                .apply(i, EnterBiome::new));

        @Override
        public ActionType<?> type() {
            return ENTER_BIOME;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            // Already standing in the biome finishes the action without moving anyone.
            // unwrapKey().orElseThrow() requires a registered biome holder.
            if (biome.is(level.getBiome(player.blockPosition()).unwrapKey().orElseThrow())) {
                return ActionRun.DONE;
            }
            // The predicate compares by resource key. The search starts at the player's block
            // position and returns the found position paired with its holder, or null when nothing
            // matches within range.
            var found = level.findClosestBiome3d(
                    holder -> holder.is(biome.unwrapKey().orElseThrow()),
                    player.blockPosition(), BIOME_SEARCH_RADIUS, 32, 64);
            if (found != null) {
                // Only the x and z of the found position are used; the height is taken from the
                // surface.
                BlockPos pos = found.getFirst();
                // Load the chunk so the surface height there is known.
                level.getChunk(pos.getX() >> 4, pos.getZ() >> 4);
                // The highest motion-blocking block, ignoring leaves, so the player lands on the
                // ground and not in a tree canopy.
                int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
                // Centred on the block at that surface height, keeping the current facing.
                player.teleportTo(level, pos.getX() + 0.5, y, pos.getZ() + 0.5,
                        Set.of(), player.getYRot(), player.getXRot(), true);
            } else {
                // No such biome nearby: change the biome around the player instead.
                BlockPos at = player.blockPosition();
                // Fills a box from two blocks below to three above the player and two blocks to
                // each side. fill returns an Either; a Right holds the error, which is rethrown
                // from inside the lambda.
                FillBiomeCommand.fill(level, at.offset(-2, -2, -2), at.offset(2, 3, 2), biome)
                        .ifRight(error -> {
                            throw new ScenarioException("Couldn't set the biome: " + error.getMessage());
                        });
            }
            // Both branches end here: the player's biome is checked again, and the action fails if
            // they still aren't in it.
            ServerPlayer moved = context.player();
            if (!moved.level().getBiome(moved.blockPosition()).is(biome.unwrapKey().orElseThrow())) {
                throw new ScenarioException("The player isn't in " + biome.getRegisteredName());
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<EnterBiome> ENTER_BIOME = new ActionType<>("enter_biome", EnterBiome.CODEC);

    public record Die(Holder<DamageType> damageType) implements ScenarioAction {
        static final MapCodec<Die> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                RegistryFixedCodec.create(Registries.DAMAGE_TYPE).fieldOf("damage_type")
                        .forGetter(Die::damageType))
                .apply(i, Die::new));

        @Override
        public ActionType<?> type() {
            return DIE;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // The damage is far above any normal health pool, so any damage type that can kill
            // will do so.
            player.hurtServer(player.level(), new DamageSource(damageType), 100000.0F);
            if (!player.isAlive()) {
                // Dead means success. The player is respawned before returning so later actions
                // have a living player.
                context.respawnIfDead();
                return ActionRun.DONE;
            }
            throw new ScenarioException("The player survived " + damageType.getRegisteredName());
        }
    }

    public static final ActionType<Die> DIE = new ActionType<>("die", Die.CODEC);

    /**
     * Drops the player from {@code height} blocks above the ground, optionally starting
     * on a climbable block and optionally landing in water.
     */
    public record Fall(int height, Optional<Block> from, boolean water) implements ScenarioAction {
        /**
         * Blocks descended per run of the returned lambda. A 30-block fall without water reaches
         * the ground on the 12th run (30 / 2.5) and cleans up on the 13th.
         */
        private static final double STEP = 2.5;
        /**
         * With water, the descent first stops this far above the ground block, inside the water,
         * for one run before the last move down to the ground.
         */
        private static final double WATER_DEPTH = 0.5;

        static final MapCodec<Fall> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("height", 30).forGetter(Fall::height),
                BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("from").forGetter(Fall::from),
                Codec.BOOL.optionalFieldOf("water", false).forGetter(Fall::water))
                .apply(i, Fall::new));

        @Override
        public ActionType<?> type() {
            return FALL;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            ServerLevel level = player.level();
            // The player's current block is the landing spot; the start is height blocks straight
            // above it.
            BlockPos ground = player.blockPosition();
            BlockPos top = ground.above(height);
            // The climbable block is placed where the player will be teleported, so onClimbable
            // can be checked there. The water placement below uses the same flags.
            from.ifPresent(block -> level.setBlock(top, block.defaultBlockState(), 514));
            // Read before the water is placed, so whatever stood there can be put back during
            // cleanup.
            BlockState beforeWater = level.getBlockState(ground);
            if (water) {
                level.setBlock(ground, Blocks.WATER.defaultBlockState(), 514);
            }
            player.teleportTo(level, top.getX() + 0.5, top.getY(), top.getZ() + 0.5,
                    Set.of(), player.getYRot(), player.getXRot(), true);
            // Clearing motion and fall distance makes the fall count only from the top, not from
            // anything before the teleport.
            player.setDeltaMovement(0, 0, 0);
            player.resetFallDistance();
            // A from block the player can't climb fails the action. The blocks placed for it are
            // removed before the exception.
            if (from.isPresent() && !player.onClimbable()) {
                // The climbing block and the water are taken away again before failing.
                level.setBlock(top, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                if (water) {
                    level.setBlock(ground, beforeWater, Block.UPDATE_CLIENTS);
                }
                throw new ScenarioException(BuiltInRegistries.BLOCK.getKey(from.get()) + " can't be climbed");
            }
            // Falls STEP blocks per run until the player lands or dies.
            return () -> {
                ServerPlayer falling = context.player();
                // A player who is dead or already at ground level skips straight to cleanup.
                if (falling.isAlive() && falling.getY() > ground.getY()) {
                    // Example with water and ground at y 64: from 65.5 the stop is 64.5. Once at
                    // 64.5 the condition fails, so the next run's stop is 64.
                    double stop = water && falling.getY() > ground.getY() + WATER_DEPTH
                            ? ground.getY() + WATER_DEPTH : ground.getY();
                    // Never moves below the stop. From 66 toward 64.5 the next y is max(64.5,
                    // 63.5) = 64.5.
                    double y = Math.max(stop, falling.getY() - STEP);
                    // Counts as landed only when y has reached the ground level, which is when
                    // fall damage applies.
                    moveDown(falling, y, y <= ground.getY());
                    if (falling.isAlive()) {
                        // A full player tick runs between steps. The position is then put back to
                        // y, since the tick may have moved the player.
                        falling.doTick();
                        falling.absSnapTo(falling.getX(), y, falling.getZ(),
                                falling.getYRot(), falling.getXRot());
                    }
                    if (falling.isAlive()) {
                        // Still alive and possibly still above ground, so it runs again.
                        return false;
                    }
                }
                // Remove the climbing block and the water again.
                from.ifPresent(block -> {
                    // Removed only if the same block is still there, leaving anything that
                    // replaced it.
                    if (level.getBlockState(top).is(block)) {
                        level.setBlock(top, Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
                    }
                });
                // Water is restored only while it is still water at the landing spot.
                if (water && level.getBlockState(ground).is(Blocks.WATER)) {
                    level.setBlock(ground, beforeWater, Block.UPDATE_CLIENTS);
                }
                context.respawnIfDead();
                return true;
            };
        }

        /** Moves the player down to {@code y} and applies fall damage and statistics. */
        static void moveDown(ServerPlayer player, double y, boolean onGround) {
            // The movement is purely downward. Moving from y 70 to 67.5 gives (0, -2.5, 0), which
            // the fall damage and statistics calls use.
            Vec3 movement = new Vec3(0, y - player.getY(), 0);
            player.absSnapTo(player.getX(), y, player.getZ(), player.getYRot(), player.getXRot());
            // Sets on-ground from the given flag together with this movement.
            player.setOnGroundWithMovement(onGround, false, movement);
            // Adds this movement to the fall distance and applies fall damage when onGround is
            // true.
            player.doCheckFallDamage(movement.x, movement.y, movement.z, onGround);
            // Movement statistics are counted only if the player survived the landing.
            if (player.isAlive()) {
                player.checkMovementStatistics(movement.x, movement.y, movement.z);
            }
        }
    }

    public static final ActionType<Fall> FALL = new ActionType<>("fall", Fall.CODEC);

    public record Advancement(Identifier advancement, Optional<Integer> criteria) implements ScenarioAction {
        /**
         * criteria is optional and must be positive. Leaving it out grants every criterion still
         * missing.
         */
        static final MapCodec<Advancement> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("advancement").forGetter(Advancement::advancement),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("criteria").forGetter(Advancement::criteria))
                .apply(i, Advancement::new));

        @Override
        public ActionType<?> type() {
            return ADVANCEMENT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // Looked up on the server by id; null means no advancement has that id.
            AdvancementHolder holder = context.server().getAdvancements().get(advancement);
            if (holder == null) {
                throw new ScenarioException("Unknown advancement " + advancement);
            }
            List<String> remaining = remainingCriteria(context.player(), holder);
            // Example: an advancement with 5 criteria, 2 already done, leaves 3. With criteria 2
            // the first two in sorted order are granted; without criteria all 3 are.
            int count = criteria.orElse(remaining.size());
            // Asking for more criteria than remain fails and grants none.
            if (count > remaining.size()) {
                throw new ScenarioException(advancement + " has only " + remaining.size()
                        + " criteria left, not " + count);
            }
            // remaining is sorted, so the same prefix is granted for the same progress.
            remaining.subList(0, count)
                    .forEach(criterion -> context.player().getAdvancements().award(holder, criterion));
            return ActionRun.DONE;
        }
    }

    private static List<String> remainingCriteria(ServerPlayer player, AdvancementHolder holder) {
        // getOrStartProgress returns the player's progress record for the advancement, starting
        // one if none exists yet.
        AdvancementProgress progress = player.getAdvancements().getOrStartProgress(holder);
        List<String> remaining = new ArrayList<>();
        // Copied into a mutable list so it can be sorted and cut with subList.
        progress.getRemainingCriteria().forEach(remaining::add);
        // Sorted so the same criteria are picked every time.
        remaining.sort(null);
        return remaining;
    }

    public static final ActionType<Advancement> ADVANCEMENT = new ActionType<>("advancement", Advancement.CODEC);

    public record Advancements(int count) implements ScenarioAction {
        static final MapCodec<Advancements> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("count").forGetter(Advancements::count))
                .apply(i, Advancements::new));

        @Override
        public ActionType<?> type() {
            return ADVANCEMENTS;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // Chooses advancements deterministically and completes each one in full.
            ServerPlayer player = context.player();
            // The first unfinished advancements that are announced in chat, by id.
            List<AdvancementHolder> chosen = context.server().getAdvancements().getAllAdvancements()
                    .stream()
                    .filter(a -> a.value().display().map(DisplayInfo::announceToChat).orElse(false))
                    .filter(a -> !player.getAdvancements().getOrStartProgress(a).isDone())
                    .sorted(Comparator.comparing(a -> a.id().toString()))
                    .limit(count)
                    .toList();
            // Too few candidates fails before anything is granted.
            if (chosen.size() < count) {
                throw new ScenarioException("Only " + chosen.size() + " announced advancements are left, not " + count);
            }
            for (AdvancementHolder holder : chosen) {
                // Grants every remaining criterion, which completes the advancement.
                remainingCriteria(context.player(), holder)
                        .forEach(criterion -> context.player().getAdvancements().award(holder, criterion));
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Advancements> ADVANCEMENTS = new ActionType<>("advancements", Advancements.CODEC);

    public record Wait(int seconds) implements ScenarioAction {
        static final MapCodec<Wait> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("seconds").forGetter(Wait::seconds))
                .apply(i, Wait::new));

        @Override
        public ActionType<?> type() {
            return WAIT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // seconds is positive from the codec, so ticks is positive as well.
            int ticks = seconds * GameClock.TICKS_PER_SECOND;
            // With a game running, skip its time ahead; otherwise count the ticks off.
            if (context.game().isPresent()) {
                // The running game's clock is moved ahead by the full wait at once, and the action
                // finishes in the same call.
                context.game().get().fastForward(ticks);
                return ActionRun.DONE;
            }
            // A one-element array so the lambda can change the count; locals captured by a lambda
            // can't be reassigned.
            int[] waited = {0};
            // The count is raised before the compare, so the lambda returns true on its ticks-th
            // run.
            return () -> ++waited[0] >= ticks;
        }

        @Override
        public int timeoutTicks() {
            // The wait length plus the usual action timeout, so a counted wait has its full length
            // and the normal margin before timing out.
            return seconds * GameClock.TICKS_PER_SECOND + GoalScenarioRunner.ACTION_TIMEOUT_TICKS;
        }
    }

    public static final ActionType<Wait> WAIT = new ActionType<>("wait", Wait.CODEC);

    public record Statistic(Stat<?> stat, int amount) implements ScenarioAction {
        /**
         * The form the statistic takes in data: stat type id, value id and amount. It is resolved
         * into a real Stat when decoded.
         */
        private record Raw(Identifier type, Identifier value, int amount) {
            /**
             * stat_type defaults to minecraft:custom. value must be an id in that stat type's own
             * registry, such as a block id for a mined statistic.
             */
            static final MapCodec<Raw> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                    Identifier.CODEC.optionalFieldOf("stat_type", Identifier.withDefaultNamespace("custom"))
                            .forGetter(Raw::type),
                    Identifier.CODEC.fieldOf("value").forGetter(Raw::value),
                    ExtraCodecs.POSITIVE_INT.fieldOf("amount").forGetter(Raw::amount))
                    .apply(i, Raw::new));
        }

        /**
         * Decoding can fail through resolve. Encoding goes the other way, turning the Stat back
         * into its type key and value key.
         */
        static final MapCodec<Statistic> CODEC = Raw.CODEC.flatXmap(
                Statistic::resolve,
                stat -> DataResult.success(new Raw(
                        BuiltInRegistries.STAT_TYPE.getKey(stat.stat().getType()),
                        valueId(stat.stat()), stat.amount())));

        private static DataResult<Statistic> resolve(Raw raw) {
            // An id not in the stat type registry gives null here, which becomes a decode error.
            StatType<?> type = BuiltInRegistries.STAT_TYPE.getValue(raw.type());
            if (type == null) {
                return DataResult.error(() -> "Unknown statistic type " + raw.type());
            }
            return stat(type, raw.value()).map(stat -> new Statistic(stat, raw.amount()));
        }

        /**
         * Generic over T so the value found in the type's registry matches what type.get expects.
         * An unknown value becomes an error that names both ids.
         */
        private static <T> DataResult<Stat<?>> stat(StatType<T> type, Identifier value) {
            return type.getRegistry().getOptional(value)
                    .<DataResult<Stat<?>>>map(v -> DataResult.success(type.get(v)))
                    .orElseGet(() -> DataResult.error(() -> "Unknown value " + value
                            + " for statistic type " + BuiltInRegistries.STAT_TYPE.getKey(type)));
        }

        /**
         * Reverses stat: finds the value's id in the registry of the stat's own type.
         */
        private static <T> Identifier valueId(Stat<T> stat) {
            return stat.getType().getRegistry().getKey(stat.getValue());
        }

        @Override
        public ActionType<?> type() {
            return STATISTIC;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // awardStat adds amount to the player's current value for this statistic.
            context.player().awardStat(stat, amount);
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Statistic> STATISTIC = new ActionType<>("statistic", Statistic.CODEC);

    public record Hurt(Holder<DamageType> damageType, float amount) implements ScenarioAction {
        static final MapCodec<Hurt> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                RegistryFixedCodec.create(Registries.DAMAGE_TYPE).fieldOf("damage_type")
                        .forGetter(Hurt::damageType),
                ExtraCodecs.POSITIVE_FLOAT.optionalFieldOf("amount", 2.0F).forGetter(Hurt::amount))
                .apply(i, Hurt::new));

        @Override
        public ActionType<?> type() {
            return HURT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // Checked against current health before any armour or resistance. At 20 health, an
            // amount of 20 is rejected and 19.5 is allowed.
            if (amount >= player.getHealth()) {
                throw new ScenarioException("hurt would kill the player, use die for that");
            }
            // Clears the invulnerability left by earlier damage, so this hit isn't ignored as too
            // soon after the last one.
            player.setInvulnerableTime(0);
            // hurtServer returns false when the player takes no damage, which is treated as a
            // failure naming the damage type.
            if (!player.hurtServer(player.level(), new DamageSource(damageType), amount)) {
                throw new ScenarioException("The player took no damage from " + damageType.getRegisteredName());
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Hurt> HURT = new ActionType<>("hurt", Hurt.CODEC);

    public record GainExperience(int points) implements ScenarioAction {
        static final MapCodec<GainExperience> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ExtraCodecs.POSITIVE_INT.fieldOf("points").forGetter(GainExperience::points))
                .apply(i, GainExperience::new));

        @Override
        public ActionType<?> type() {
            return GAIN_EXPERIENCE;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ServerPlayer player = context.player();
            // The orb is made at the player's exact position and carries all the points.
            ExperienceOrb orb = new ExperienceOrb(
                    player.level(), player.getX(), player.getY(), player.getZ(), points);
            player.level().addFreshEntity(orb);
            // Lets the orb be picked up right away.
            player.takeXpDelay = 0;
            // Touching is called directly, so the action doesn't wait for the orb to reach the
            // player on its own.
            orb.playerTouch(player);
            // Still alive means it wasn't picked up; remove it again.
            if (orb.isAlive()) {
                // Discarded first so a failed pickup leaves no orb in the world.
                orb.discard();
                throw new ScenarioException("The player didn't pick up the experience orb");
            }
            return ActionRun.DONE;
        }
    }

    public static final ActionType<GainExperience> GAIN_EXPERIENCE =
            new ActionType<>("gain_experience", GainExperience.CODEC);

    /**
     * Not instantiable; only the static action types and records are used.
     */
    private PlayerActions() {}
}
