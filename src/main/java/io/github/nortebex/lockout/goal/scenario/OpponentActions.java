/*
 * Actions in which the acting player, context.player(), does something to another scenario player:
 * raise a shield, have a pet bite, drop a block or let dripstone fall. The other player is named
 * by an optional "target" field and is the main player when the field is absent. target() resolves
 * that player and rejects the acting player itself. Each start sets up the scene through the
 * server's own game code and returns an ActionRun that polls for the effect for at most MAX_WAIT
 * ticks. DropBlock and BreakSupport first record the column above the target with remember, then
 * share untilHitByFallingBlock, which registers an event listener and unregisters it on success or
 * timeout.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.SpeleothemBlock;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * What an opponent does to another player, through the real fight machinery, so the hooks see
 * a genuine shield, a genuine bite and a genuine falling block. Each works on the {@code main}
 * player unless the action names a {@code target}.
 */
public final class OpponentActions {
    /**
     * Tick budget for every wait in this class: shield raise, damage cooldown and falling block
     * hit.
     */
    private static final int MAX_WAIT = 60;
    /**
     * Height above the target's feet where DropBlock places its block; remember also records this
     * many blocks above the feet.
     */
    private static final int DROP_HEIGHT = 5;
    /**
     * Height of the stone that BreakSupport breaks; the dripstone hangs one block below it.
     */
    private static final int SUPPORT_HEIGHT = 3;

    /** Who the action acts on; absence means the main player. */
    private static final MapCodec<Optional<String>> TARGET = Codec.STRING.optionalFieldOf("target");

    /**
     * A named target resolves through context.as, and no name gives the main player. Comparing
     * player ids catches an acting player that targets itself, including the main player acting
     * without a "target".
     */
    private static ScenarioContext target(ScenarioContext context, Optional<String> name) {
        ScenarioContext target = name.map(context::as).orElseGet(context::main);

        if (target.playerId().equals(context.playerId())) {
            throw new ScenarioException("A player can't target themselves; name the target with \"target\"");
        }

        return target;
    }

    /**
     * Text used for the target in error messages.
     */
    private static String describe(Optional<String> target) {
        return target.orElse("the main player");
    }

    private OpponentActions() {
    }

    /** Hold the shield facing the acting player, then wait until it blocks. */
    public record RaiseShield(Optional<String> target) implements ScenarioAction {
        static final MapCodec<RaiseShield> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                TARGET.forGetter(RaiseShield::target)
        ).apply(instance, RaiseShield::new));

        @Override
        public ActionType<?> type() {
            return RAISE_SHIELD;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            // The target does the blocking, turned to face the acting player so the shield points
            // at it.
            ScenarioContext blocker = OpponentActions.target(context, this.target);
            ServerPlayer player = blocker.player();

            faceEachOther(player, context.player());
            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));

            // The shield is raised through the normal use path on the off hand. A result that does
            // not consume the action means it was not raised.
            if (!player.gameMode.useItem(player, player.level(), player.getOffhandItem(), InteractionHand.OFF_HAND)
                .consumesAction()) {
                throw new ScenarioException(describe(this.target) + " couldn't raise the shield");
            }

            return new ActionRun() {
                private int waited;

                @Override
                public boolean tick() {
                    ServerPlayer raising = blocker.player();

                    // Succeeds on the first tick that finds the player blocking. Before that, each
                    // tick advances the blocker by one tick and turns it back toward the acting
                    // player; the 61st wait fails.
                    if (raising.isBlocking()) {
                        return true;
                    }

                    if (++this.waited > MAX_WAIT) {
                        throw new ScenarioException(describe(RaiseShield.this.target) + "'s shield doesn't block");
                    }

                    blocker.tickPlayer();
                    faceEachOther(raising, context.player());

                    return false;
                }
            };
        }

        /** Turn the blocker, head and body, toward the other player's eyes. */
        private static void faceEachOther(ServerPlayer blocker, ServerPlayer other) {
            // lookAt sets yaw and pitch. Head and body yaw are then copied from that yaw, so head,
            // body and facing all agree.
            blocker.lookAt(EntityAnchorArgument.Anchor.EYES, other.getEyePosition());
            blocker.setYHeadRot(blocker.getYRot());
            blocker.setYBodyRot(blocker.getYRot());
        }
    }

    public static final ActionType<RaiseShield> RAISE_SHIELD = new ActionType<>("raise_shield", RaiseShield.CODEC);

    /** Have a pet bite the target, by the real melee path. */
    public record PetAttack(EntityType<?> entity, boolean tamed, Optional<String> target) implements ScenarioAction {
        /**
         * Defaults to a tamed wolf when "entity" and "tamed" are omitted.
         */
        static final MapCodec<PetAttack> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().optionalFieldOf("entity", EntityTypes.WOLF).forGetter(PetAttack::entity),
                Codec.BOOL.optionalFieldOf("tamed", true).forGetter(PetAttack::tamed),
                TARGET.forGetter(PetAttack::target)
        ).apply(instance, PetAttack::new));

        @Override
        public ActionType<?> type() {
            return PET_ATTACK;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ScenarioContext victim = OpponentActions.target(context, this.target);
            String name = EntityType.getKey(this.entity).toString();

            // The mob spawns one block toward +x from the target's origin. Entity types that are
            // not mobs are rejected.
            if (!(context.spawn(this.entity, victim.origin().offset(1, 0, 0)) instanceof Mob mob)) {
                throw new ScenarioException(name + " is not a mob");
            }

            if (this.tamed) {
                if (!(mob instanceof TamableAnimal pet)) {
                    throw new ScenarioException(name + " can't be tamed");
                }

                // Tamed by the acting player, so the pet belongs to the acting player and not to
                // the target.
                pet.tame(context.player());
            }

            return new ActionRun() {
                private int waited;

                @Override
                public boolean tick() {
                    ServerPlayer bitten = victim.player();

                    /* Wait out the target's damage cooldown so the bite can land. */
                    if (bitten.damageCooldownTime > 10) {
                        if (++this.waited > MAX_WAIT) {
                            throw new ScenarioException(describe(PetAttack.this.target) + " stays immune to damage");
                        }

                        return false;
                    }

                    mob.lookAt(EntityAnchorArgument.Anchor.EYES, bitten.getEyePosition());

                    // Health is compared before and after one real melee attack; no drop fails the
                    // action, and a drop ends it in a single tick.
                    float health = bitten.getHealth();

                    mob.doHurtTarget(context.level(), bitten);
                    if (bitten.getHealth() >= health) {
                        throw new ScenarioException(describe(PetAttack.this.target) + " took no damage from " + name);
                    }

                    return true;
                }
            };
        }
    }

    public static final ActionType<PetAttack> PET_ATTACK = new ActionType<>("pet_attack", PetAttack.CODEC);

    /** Wait for the drop to land on the target, by the real event hooks. */
    private static ActionRun untilHitByFallingBlock(ScenarioContext victim, Optional<String> target, String what) {
        // Set by the listener and read by the run's tick.
        boolean[] hit = {false};
        // Matches damage or death events for the target's UUID whose direct source is a falling
        // block entity. Death counts too, so a lethal hit also ends the wait.
        Consumer<LockoutEvent> listener = event -> {
            if (event instanceof LockoutEvent.PlayerDamaged damage && damage.player().getUUID().equals(victim.playerId())
                && damage.source().getDirectEntity() instanceof FallingBlockEntity) {
                hit[0] = true;
            }
            if (event instanceof LockoutEvent.PlayerDied death && death.player().getUUID().equals(victim.playerId())
                && death.source().getDirectEntity() instanceof FallingBlockEntity) {
                hit[0] = true;
            }
        };

        // Registered before the run is returned, so a hit on any later tick is seen.
        LockoutEvents.register(listener);

        return new ActionRun() {
            private int waited;

            @Override
            public boolean tick() {
                // Both exits of the tick unregister the listener: the hit found and the 61st tick
                // without one.
                if (hit[0]) {
                    LockoutEvents.unregister(listener);

                    return true;
                }

                if (++this.waited > MAX_WAIT) {
                    LockoutEvents.unregister(listener);

                    throw new ScenarioException(what + " didn't hit " + describe(target));
                }

                return false;
            }
        };
    }

    /** Record the column above the target before it changes, so it can be restored. */
    private static void remember(ScenarioContext context, BlockPos feet) {
        // Records the blocks from the feet to DROP_HEIGHT above them inclusive, six positions,
        // each with its state before the change.
        for (int y = 0; y <= DROP_HEIGHT; y++) {
            BlockPos pos = feet.above(y);

            context.changed(pos, context.level().getBlockState(pos));
        }
    }

    /** Place a gravity block above the target, against a support block, and let it fall on the target. */
    public record DropBlock(Block block, Optional<String> target) implements ScenarioAction {
        static final MapCodec<DropBlock> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                BuiltInRegistries.BLOCK.byNameCodec().optionalFieldOf("block", Blocks.ANVIL).forGetter(DropBlock::block),
                TARGET.forGetter(DropBlock::target)
        ).apply(instance, DropBlock::new));

        @Override
        public ActionType<?> type() {
            return DROP_BLOCK;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            String name = BuiltInRegistries.BLOCK.getKey(this.block).toString();

            // The block must fall under gravity and have an item form, because it is placed from
            // the acting player's hand.
            if (!(this.block instanceof FallingBlock) || this.block.asItem() == Items.AIR) {
                throw new ScenarioException(name + " is not a gravity block with an item");
            }

            ScenarioContext victim = OpponentActions.target(context, this.target);
            BlockPos feet = victim.player().blockPosition();
            // For example, feet at (10,64,10) give the drop spot (10,69,10) and the support
            // (9,69,10).
            BlockPos drop = feet.above(DROP_HEIGHT);
            BlockPos support = drop.west();

            remember(context, feet);

            /* The support sits west of the drop spot; clicking its east face places the block there. */
            context.place(support, Blocks.STONE.defaultBlockState());

            ServerPlayer player = context.player();

            context.hold(new ItemStack(this.block));
            // The support's center plus 0.5 on x is the middle of its east face. Clicking that
            // face places the block one step east, on the drop spot.
            player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(support).add(0.5, 0, 0), Direction.EAST, support, false));
            // Checked right after placement, before the block has ticked and started to fall.
            if (!context.level().getBlockState(drop).is(this.block)) {
                throw new ScenarioException("Couldn't place " + name + " above " + describe(this.target));
            }

            return untilHitByFallingBlock(victim, this.target, name);
        }
    }

    public static final ActionType<DropBlock> DROP_BLOCK = new ActionType<>("drop_block", DropBlock.CODEC);

    /** Break the block holding a pointed dripstone above the target, so the dripstone falls on it. */
    public record BreakSupport(Optional<String> target) implements ScenarioAction {
        static final MapCodec<BreakSupport> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                TARGET.forGetter(BreakSupport::target)
        ).apply(instance, BreakSupport::new));

        @Override
        public ActionType<?> type() {
            return BREAK_SUPPORT;
        }

        @Override
        public ActionRun start(ScenarioContext context) {
            ScenarioContext victim = OpponentActions.target(context, this.target);
            BlockPos feet = victim.player().blockPosition();
            // Stone is placed at feet+3 with a downward pointed dripstone tip under it at feet+2.
            // Breaking the stone as the acting player leaves the dripstone unsupported, so it
            // falls.
            BlockPos root = feet.above(SUPPORT_HEIGHT);

            remember(context, feet);
            context.place(root, Blocks.STONE.defaultBlockState());
            context.place(root.below(), Blocks.POINTED_DRIPSTONE.defaultBlockState()
                .setValue(SpeleothemBlock.TIP_DIRECTION, Direction.DOWN)
                .setValue(SpeleothemBlock.THICKNESS, SpeleothemThickness.TIP));
            // A false result from destroyBlock means the stone was not broken, so nothing can
            // fall.
            if (!context.player().gameMode.destroyBlock(root)) {
                throw new ScenarioException("Couldn't break the dripstone's support above " + describe(this.target));
            }

            return untilHitByFallingBlock(victim, this.target, "The pointed dripstone");
        }
    }

    public static final ActionType<BreakSupport> BREAK_SUPPORT = new ActionType<>("break_support", BreakSupport.CODEC);
}
