/*
 * Spawns entities around a scenario context and makes the player kill, breed, tame, be killed by
 * or be blown up by them, failing by throwing ScenarioException when the game does not respond as
 * expected. Each action is a record whose codec is paired with an ActionType constant, and whose
 * start either finishes at once by returning ActionRun.DONE or returns an ActionRun that keeps its
 * progress in its own fields and is ticked until it returns true. Shared helpers spawn entities at
 * the context's numbered entity spots and apply data component overrides. Explosions snapshot the
 * nearby blocks before spawning the explosive and restore them once it has gone off.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.event.KillCredit;
import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.animal.equine.Llama;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.projectile.arrow.Arrow;
import net.minecraft.world.entity.vehicle.minecart.MinecartTNT;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Entity actions: killing, breeding, taming, being killed and explosions.
 */
public final class EntityActions {

    private EntityActions() {
    }

    /** Max primary attacks per kill action, so a un-killable entity fails in
     *  bounded time instead of silently hanging. */
    private static final int MAX_ATTACKS = 10;
    /** Ticks between attacks for the kill and killed_by actions. */
    private static final int ATTACK_INTERVAL = 12;
    /** Max feeding attempts before a tame action fails. */
    private static final int MAX_TAME_ATTEMPTS = 200;

    /** The {@code entity} field shared by the entity actions. */
    private static final MapCodec<EntityType<?>> ENTITY =
            BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity");

    /** Spawns the entity at the given entity spot and applies the component overrides. */
    private static Entity spawn(ScenarioContext ctx, EntityType<?> type, DataComponentMap components, int slot) {
        // The slot picks which of the context's entity spots is used; Kill and Tame use spot 0,
        // while Breed spawns its second parent at spot 1.
        Entity entity = ctx.spawn(type, ctx.entitySpot(slot));
        // Overrides are applied after spawning, so each one replaces whatever value the entity had
        // for that component type.
        components.forEach(component -> apply(entity, component));
        return entity;
    }

    private static String name(EntityType<?> type) {
        // The registry key as text, for example "minecraft:creeper", used in every error message
        // of these actions.
        return EntityType.getKey(type).toString();
    }

    /** Kills the entity {@code count} times, spawning each target at the
     *  entity spot and attacking it as the player. The target's health is
     *  clamped before each hit so a charged attack finishes it. */
    public record Kill(EntityType<?> entity, DataComponentMap components, int count, boolean baby) implements ScenarioAction {
        /**
         * POSITIVE_INT rejects a count of zero or less at decode time, so a run always needs at
         * least one kill; count defaults to 1, baby to false and components to an empty map.
         */
        static final MapCodec<Kill> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ENTITY.forGetter(Kill::entity),
                DataComponentMap.CODEC.optionalFieldOf("components", DataComponentMap.EMPTY).forGetter(Kill::components),
                ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1).forGetter(Kill::count),
                Codec.BOOL.optionalFieldOf("baby", false).forGetter(Kill::baby)
        ).apply(i, Kill::new));

        @Override
        public ActionType<?> type() {
            return KILL;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            return new ActionRun() {
                // killed counts kills so far, target is the living entity under attack or null
                // when a new one must be spawned, attacks counts hits on the current target and
                // wait counts down the ticks before the next hit.
                private int killed;
                private LivingEntity target;
                private int attacks;
                private int wait;

                @Override
                public boolean tick() {
                    ctx.tickPlayer();
                    // A target that died between ticks counts only if KillCredit attributes its
                    // last damage source to this player. It is discarded either way, and when
                    // uncredited the null target makes the next block spawn a replacement.
                    if (target != null && !target.isAlive()) {
                        boolean credited = target.getLastDamageSource() != null
                                && KillCredit.credited(target, target.getLastDamageSource()) == ctx.player();
                        target.discard();
                        target = null;
                        if (credited && ++killed >= count) return true;
                    }
                    if (target == null) {
                        // Every target is spawned at spot 0; a type that is not a LivingEntity
                        // fails immediately rather than being attacked.
                        if (!(spawn(ctx, entity, components, 0) instanceof LivingEntity living))
                            throw new ScenarioException(name(entity) + " is not a living entity");
                        if (baby) {
                            if (!(living instanceof Mob mob)) throw new ScenarioException(name(entity) + " is not a mob");
                            mob.setBaby(true);
                            // setBaby may leave the mob an adult, so the flag is read back and a
                            // type without a baby form fails instead of being killed as an adult.
                            if (!mob.isBaby()) throw new ScenarioException(name(entity) + " has no baby form");
                        }
                        target = living;
                        // Resetting here makes the MAX_ATTACKS cap apply to each target
                        // separately, not to the whole run.
                        attacks = 0;
                        wait = 0;
                    }

                    ServerPlayer player = ctx.player();
                    // A hit is only made when no cooldown is left and the player's attack strength
                    // is full. After a failed hit wait is 12, so the run skips twelve ticks (12
                    // down to 1) and then tries again; while strength is low wait simply drifts
                    // below zero, which still counts as no cooldown.
                    if (wait > 0 || player.getAttackStrengthScale(0.5f) < 1.0f) {
                        wait--;
                        return false;
                    }
                    // The post-increment allows ten hits (attacks 0 to 9); the eleventh attempt
                    // throws.
                    if (attacks++ >= MAX_ATTACKS)
                        throw new ScenarioException(name(entity) + " didn't die after " + MAX_ATTACKS + " attacks");
                    // Health is lowered to at most 1 and never raised, so one charged hit is
                    // enough to kill.
                    target.setHealth(Math.min(target.getHealth(), 1.0f));
                    LivingEntity victim = target;
                    // The one-element array lets the lambda record the death. The listener is
                    // registered only around the attack and removed in finally, so a throwing
                    // attack does not leave it registered.
                    boolean[] died = {false};
                    Consumer<LockoutEvent> listener = event -> {
                        if (event instanceof LockoutEvent.EntityKilled kill && kill.victim() == victim)
                            died[0] = true;
                    };
                    LockoutEvents.register(listener);
                    try {
                        // For an ender dragon the hit is aimed at its head part instead of the
                        // dragon entity itself.
                        player.attack(target instanceof EnderDragon dragon ? dragon.head : target);
                    } finally {
                        LockoutEvents.unregister(listener);
                    }
                    // The target counts as killed if a kill event naming it fired during the
                    // attack or it is now dead or dying; otherwise the run waits ATTACK_INTERVAL
                    // ticks before the next hit.
                    if (!died[0] && !target.isDeadOrDying()) {
                        wait = ATTACK_INTERVAL;
                        return false;
                    }
                    target = null;
                    // A death seen here counts without the KillCredit check. With count 2, the
                    // first kill gives killed 1 and returns false, the next tick spawns a new
                    // target, and the second kill gives 2 and finishes.
                    return ++killed >= count;
                }
            };
        }
    }

    public static final ActionType<Kill> KILL = new ActionType<>("kill", Kill.CODEC);

    /** Half the edge of the cube of blocks restored after an explosion;
     *  block entities are left out. */
    private static final int REPAIR_RADIUS = 7;

    /** Snapshots the blocks without block entities around {@code spot}. */
    static Map<BlockPos, BlockState> blocksAround(ServerLevel level, BlockPos spot) {
        Map<BlockPos, BlockState> before = new HashMap<>();
        BlockPos.betweenClosed(spot.offset(-REPAIR_RADIUS, -REPAIR_RADIUS, -REPAIR_RADIUS),
                        spot.offset(REPAIR_RADIUS, REPAIR_RADIUS, REPAIR_RADIUS))
                .forEach(pos -> {
                    // With REPAIR_RADIUS 7 the box spans 15 blocks per side, up to 3375 positions.
                    // BlockPos.betweenClosed reuses one mutable position, so each key must be
                    // copied with immutable() or all entries would share it. Positions holding a
                    // block entity are skipped and so never restored.
                    if (level.getBlockEntity(pos) == null) before.put(pos.immutable(), level.getBlockState(pos));
                });
        return before;
    }

    /** Restores the blocks changed since {@link #blocksAround} and removes
     *  dropped items near {@code spot}. */
    static void repair(ServerLevel level, BlockPos spot, Map<BlockPos, BlockState> before) {
        before.forEach((pos, state) -> {
            // Block states are shared instances, so identity comparison finds changed positions
            // and only those are rewritten; UPDATE_CLIENTS sends each change to clients.
            if (level.getBlockState(pos) != state) level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        });
        // The box is the spot's block grown by 8 on every side, 17 blocks across, reaching one
        // block past the restored cube; every item entity inside is removed, not only those the
        // explosion dropped.
        level.getEntitiesOfClass(ItemEntity.class, new AABB(spot).inflate(8.0))
                .forEach(Entity::discard);
    }

    /** Breeds two entities of a type to produce the child. */
    public record Breed(EntityType<?> entity, Holder<Item> item, Optional<EntityType<?>> partner, DataComponentMap components) implements ScenarioAction {
        /**
         * Components apply to both parents, and the item is required for the feeding of each.
         */
        static final MapCodec<Breed> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ENTITY.forGetter(Breed::entity),
                Item.CODEC.fieldOf("item").forGetter(Breed::item),
                // Optional type of the second parent; defaults to `entity`.
                BuiltInRegistries.ENTITY_TYPE.byNameCodec().optionalFieldOf("partner").forGetter(Breed::partner),
                DataComponentMap.CODEC.optionalFieldOf("components", DataComponentMap.EMPTY).forGetter(Breed::components)
        ).apply(i, Breed::new));

        @Override
        public ActionType<?> type() {
            return BREED;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            Animal[] parents = new Animal[2];
            for (int i = 0; i < 2; i++) {
                // Parent 0 is always entity at spot 0; parent 1 is partner if given, else entity
                // again, at spot 1.
                EntityType<?> type = i == 0 ? entity : partner.orElse(entity);
                Entity spawned = ctx.spawn(type, ctx.entitySpot(i));
                if (spawned instanceof Llama llama) {
                    // Llamas are finalized as a command summon would be.
                    llama.finalizeSpawn(ctx.level(), ctx.level().getCurrentDifficultyAt(llama.blockPosition()),
                            EntitySpawnReason.COMMAND, null);
                }
                // Applied after the llama finalization so the overrides win over whatever
                // finalizeSpawn set.
                components.forEach(component -> apply(spawned, component));
                if (!(spawned instanceof Animal animal))
                    throw new ScenarioException(name(type) + " is not an animal");
                if (animal instanceof AbstractHorse horse && !horse.isTamed()) {
                    // Horses only accept breeding food once tamed.
                    horse.setOwner(ctx.player());
                    horse.setTamed(true);
                }
                parents[i] = animal;
                // A fresh stack is put in hand for each parent, since the first feeding may use up
                // the held item.
                ctx.hold(new ItemStack(item));
                ctx.player().interactOn(animal, InteractionHand.MAIN_HAND, Vec3.ZERO);
                // A parent not in love after one feeding fails the action, naming the item used.
                if (!animal.isInLove())
                    throw new ScenarioException(name(type) + " doesn't fall in love with " + item.getRegisteredName());
            }
            // The child is spawned directly from the two parents in love, so the action completes
            // within start and returns DONE.
            parents[0].spawnChildFromBreeding(ctx.level(), parents[1]);
            return ActionRun.DONE;
        }
    }

    public static final ActionType<Breed> BREED = new ActionType<>("breed", Breed.CODEC);

    /** Tames an entity by feeding it the goal's item until it is tamed,
     *  with a retry cap so a bad taming goal fails instead of hanging. */
    public record Tame(EntityType<?> entity, Holder<Item> item) implements ScenarioAction {
        static final MapCodec<Tame> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ENTITY.forGetter(Tame::entity),
                Item.CODEC.fieldOf("item").forGetter(Tame::item)
        ).apply(i, Tame::new));

        @Override
        public ActionType<?> type() {
            return TAME;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            // Horses are tamed by riding them; other tamable animals by feeding.
            Entity spawned = spawn(ctx, entity, DataComponentMap.EMPTY, 0);
            if (spawned instanceof AbstractHorse horse) return tameByRiding(ctx, horse);
            if (!(spawned instanceof TamableAnimal animal))
                throw new ScenarioException(name(entity) + " can't be tamed");
            // Feeding stops as soon as the animal is tame, with at most 200 tries, each with a
            // fresh stack; the check after the loop turns an exhausted cap into an error.
            for (int attempts = 0; attempts < MAX_TAME_ATTEMPTS && !animal.isTame(); attempts++) {
                ctx.hold(new ItemStack(item));
                ctx.player().interactOn(animal, InteractionHand.MAIN_HAND, Vec3.ZERO);
            }
            if (!animal.isTame())
                throw new ScenarioException(name(entity) + " wasn't tamed with " + item.getRegisteredName() +
                        " after " + MAX_TAME_ATTEMPTS + " attempts");
            return ActionRun.DONE;
        }

        private ActionRun tameByRiding(ScenarioContext ctx, AbstractHorse horse) {
            // Feed until the temper is maxed; every feeding must raise it.
            for (int attempts = 0; attempts < MAX_TAME_ATTEMPTS && horse.getTemper() < horse.getMaxTemper(); attempts++) {
                int before = horse.getTemper();
                ctx.hold(new ItemStack(item));
                ctx.player().interactOn(horse, InteractionHand.MAIN_HAND, Vec3.ZERO);
                if (horse.getTemper() <= before)
                    throw new ScenarioException(name(entity) + " doesn't get tamer from " + item.getRegisteredName());
            }
            // Emptying the hand makes the later interactions in tick bare-handed, which is how the
            // player gets back onto the horse.
            ctx.hold(ItemStack.EMPTY);
            return new ActionRun() {
                @Override
                public boolean tick() {
                    ServerPlayer player = ctx.player();
                    // Taming completes while riding, so the player is dismounted before finishing.
                    if (horse.isTamed()) {
                        player.stopRiding();
                        return true;
                    }
                    if (!horse.isAlive())
                        throw new ScenarioException(name(entity) + " died before it was tamed");
                    // Whenever the player is not on the horse, for example after being thrown off,
                    // the player interacts with it again.
                    if (player.getVehicle() != horse)
                        player.interactOn(horse, InteractionHand.MAIN_HAND, Vec3.ZERO);
                    return false;
                }
            };
        }
    }

    public static final ActionType<Tame> TAME = new ActionType<>("tame", Tame.CODEC);

    /** Spawns a mob three blocks from the origin and lets it kill the player. */
    public record KilledBy(EntityType<?> entity) implements ScenarioAction {
        static final MapCodec<KilledBy> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                ENTITY.forGetter(KilledBy::entity)
        ).apply(i, KilledBy::new));

        @Override
        public ActionType<?> type() {
            return KILLED_BY;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            // The mob is placed three blocks along z from the origin, not at an entity spot.
            if (!(ctx.spawn(entity, ctx.origin().offset(0, 0, 3)) instanceof Mob mob))
                throw new ScenarioException(name(entity) + " is not a mob");
            if (mob instanceof Enemy) {
                // Hostile mobs are finalized as a command summon would be.
                mob.finalizeSpawn(ctx.level(), ctx.level().getCurrentDifficultyAt(mob.blockPosition()),
                        EntitySpawnReason.COMMAND, null);
            }
            // A mob must either attack at range or have an attack damage attribute for the melee
            // branch below to hurt the player.
            if (!(mob instanceof RangedAttackMob) && !mob.getAttributes().hasAttribute(Attributes.ATTACK_DAMAGE))
                throw new ScenarioException(name(entity) + " can't attack");
            return new ActionRun() {
                private int attacks;
                private int wait;

                @Override
                public boolean tick() {
                    ServerPlayer player = ctx.player();
                    // Death ends the run successfully; the player is respawned first so later
                    // actions have a live player.
                    if (!player.isAlive()) {
                        ctx.respawnIfDead();
                        return true;
                    }
                    // Post-decrement: after an attack sets wait to 12, twelve ticks are skipped,
                    // so attacks land every thirteenth tick.
                    if (wait-- > 0) return false;
                    // Ten attacks are allowed before the run throws; it also throws if the mob has
                    // died, since it can no longer attack.
                    if (attacks++ >= MAX_ATTACKS || !mob.isAlive())
                        throw new ScenarioException("The player survived " + attacks +
                                " attacks of " + name(entity));
                    // Player health is capped at 1 before each attack so a single hit can be
                    // fatal.
                    player.setHealth(Math.min(player.getHealth(), 1.0f));
                    // The mob is turned toward the player's eyes and its body and head yaw copied
                    // from that facing, so ranged shots are aimed at the player.
                    mob.lookAt(EntityAnchorArgument.Anchor.EYES, player.getEyePosition());
                    mob.setYBodyRot(mob.getYRot());
                    mob.setYHeadRot(mob.getYRot());
                    if (mob instanceof RangedAttackMob ranged) {
                        ranged.performRangedAttack(player, 1.0f);
                    } else {
                        mob.doHurtTarget(ctx.level(), player);
                    }
                    wait = ATTACK_INTERVAL;
                    return false;
                }
            };
        }
    }

    public static final ActionType<KilledBy> KILLED_BY = new ActionType<>("killed_by", KilledBy.CODEC);

    /** Sets off a TNT minecart, TNT or a creeper and checks that the player
     *  dies, or with {@code survive}, that the player is hurt but lives. */
    public record Explode(EntityType<?> entity, boolean survive) implements ScenarioAction {
        /**
         * Ticks allowed for the explosive to disappear, and the z offsets from the origin used
         * with survive.
         */
        private static final int MAX_FUSE_TICKS = 100;
        private static final int CREEPER_DISTANCE = 4;
        private static final int TNT_DISTANCE = 6;

        /**
         * Decoding rejects every type other than the TNT minecart, TNT and creeper, the three
         * start knows how to set off.
         */
        static final MapCodec<Explode> CODEC = RecordCodecBuilder.<Explode>mapCodec(i -> i.group(
                ENTITY.forGetter(Explode::entity),
                Codec.BOOL.optionalFieldOf("survive", false).forGetter(Explode::survive)
        ).apply(i, Explode::new)).validate(action -> action.entity() == EntityTypes.TNT_MINECART ||
                action.entity() == EntityTypes.TNT || action.entity() == EntityTypes.CREEPER
                ? DataResult.success(action)
                : DataResult.error(() -> "explode supports minecraft:tnt_minecart, " +
                        "minecraft:tnt and minecraft:creeper, not " + name(action.entity())));

        @Override
        public ActionType<?> type() {
            return EXPLODE;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            ServerLevel level = ctx.level();
            // With survive the explosive goes a few blocks from the origin,
            // otherwise at the entity spot.
            BlockPos spot = survive
                    ? ctx.origin().offset(0, 0, entity == EntityTypes.CREEPER ? CREEPER_DISTANCE : TNT_DISTANCE)
                    : ctx.entitySpot(0);
            // The snapshot is taken before the explosive is spawned so repair restores the blocks
            // as they were.
            Map<BlockPos, BlockState> before = blocksAround(level, spot);
            ServerPlayer player = ctx.player();
            // Without survive health is dropped to 1 so the blast kills; the recorded health is
            // what a surviving player must drop below.
            if (!survive) player.setHealth(1.0f);
            float health = player.getHealth();

            Entity explosive = ctx.spawn(entity, spot);
            if (explosive instanceof MinecartTNT) {
                // A burning arrow from the player sets off the minecart.
                Arrow arrow = new Arrow(level, player, new ItemStack(Items.ARROW), null);
                arrow.igniteForSeconds(5.0f);
                explosive.hurtServer(level, player.damageSources().arrow(arrow, player), 1.0f);
            } else if (explosive instanceof PrimedTnt tnt) {
                // A fuse of 1 makes the TNT go off on its next tick.
                tnt.setFuse(1);
            } else if (explosive instanceof Creeper creeper) {
                // The creeper is lit with flint and steel.
                ctx.hold(new ItemStack(Items.FLINT_AND_STEEL));
                player.interactOn(creeper, InteractionHand.MAIN_HAND, Vec3.ZERO);
                // The flint and steel interaction must leave the creeper ignited, or the action
                // fails at once.
                if (!creeper.isIgnited())
                    throw new ScenarioException("Couldn't light the creeper with flint and steel");
            }

            return new ActionRun() {
                private int ticks;

                @Override
                public boolean tick() {
                    // The explosive's removal is taken as the explosion; ticks 1 to 100 wait, and
                    // the 101st throws.
                    if (!explosive.isRemoved()) {
                        if (++ticks > MAX_FUSE_TICKS) throw new ScenarioException(name(entity) +
                                " didn't explode (is the tnt_explodes rule off?)");
                        return false;
                    }
                    // Blocks and dropped items are restored before any result check, so a failing
                    // check still leaves the area repaired.
                    repair(level, spot, before);
                    ServerPlayer after = ctx.player();
                    if (survive) {
                        if (!after.isAlive()) {
                            // Respawn so the rest of the scenario has a player
                            // to act on.
                            ctx.respawnIfDead();
                            throw new ScenarioException("The player didn't survive the explosion of " + name(entity));
                        }
                        // The player must have lost health compared with the value recorded before
                        // the explosive was spawned.
                        if (after.getHealth() >= health) throw new ScenarioException(
                                "The explosion of " + name(entity) + " didn't hurt the player");
                        return true;
                    }
                    // Without survive the player must be dead, and is respawned before the run
                    // finishes.
                    if (after.isAlive()) throw new ScenarioException(
                            "The player survived the explosion of " + name(entity));
                    ctx.respawnIfDead();
                    return true;
                }
            };
        }
    }

    public static final ActionType<Explode> EXPLODE = new ActionType<>("explode", Explode.CODEC);

    /** Sets one data component on the entity. */
    private static <T> void apply(Entity entity, TypedDataComponent<T> component) {
        // The type parameter ties the component's type to its value so setComponent type-checks
        // when called from a forEach over wildcard components.
        entity.setComponent(component.type(), component.value());
    }
}
