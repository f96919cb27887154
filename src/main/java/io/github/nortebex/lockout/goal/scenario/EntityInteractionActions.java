/*
 * Defines two scenario actions that drive entity interaction through the server's own handlers:
 * one spawns an entity, adjusts it and clicks it with an item, and the other puts a second
 * passenger on the player's current vehicle. Each record carries its decoded fields, a codec for
 * its JSON form, and a start method that takes a ScenarioContext and returns an ActionRun.
 * InteractEntity does all its work inside start. AddPassenger also finishes inside start when a
 * player rider is given; otherwise it returns a run that polls each tick until the spawned entity
 * has boarded.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.TypedDataComponent;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ServerboundInteractPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Actions that interact with entities: clicking a freshly spawned entity with an item, and
 * putting a second passenger on the entity the player rides.
 */
public final class EntityInteractionActions {
  // How long a spawned mob gets to board the vehicle.
  private static final int BOARD_TICKS = 40;

  /**
   * Formats an entity type as its registry key for error messages, such as minecraft:pig.
   */
  private static String name(EntityType<?> type) {
    return EntityType.getKey(type).toString();
  }

  /**
   * Generic helper so that a wildcard TypedDataComponent's type and value share one T, which
   * setComponent needs in order to type-check.
   */
  private static <T> void apply(Entity entity, TypedDataComponent<T> component) {
    entity.setComponent(component.type(), component.value());
  }

  public static final ActionType<InteractEntity> INTERACT_ENTITY =
      new ActionType<>("interact_entity", InteractEntity.CODEC);

  /**
   * Spawns {@code entity} (with {@code entity_components} applied), optionally tames it or makes
   * it a baby, holds {@code item} in the main hand and clicks the entity once. Done in one tick.
   */
  public record InteractEntity(
      EntityType<?> entity,
      Holder<Item> item,
      DataComponentPatch components,
      DataComponentMap entityComponents,
      boolean tamed,
      boolean baby)
      implements ScenarioAction {
    /**
     * Only entity and item are required; components defaults to an empty patch for the held stack,
     * entity_components to an empty map, and both flags to false.
     */
    static final MapCodec<InteractEntity> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            BuiltInRegistries.ENTITY_TYPE.byNameCodec().fieldOf("entity").forGetter(InteractEntity::entity),
            Item.CODEC.fieldOf("item").forGetter(InteractEntity::item),
            DataComponentPatch.CODEC.optionalFieldOf("components", DataComponentPatch.EMPTY)
                .forGetter(InteractEntity::components),
            DataComponentMap.CODEC.optionalFieldOf("entity_components", DataComponentMap.EMPTY)
                .forGetter(InteractEntity::entityComponents),
            Codec.BOOL.optionalFieldOf("tamed", false).forGetter(InteractEntity::tamed),
            Codec.BOOL.optionalFieldOf("baby", false).forGetter(InteractEntity::baby))
        .apply(i, InteractEntity::new));

    @Override
    public ActionType<?> type() {
      return INTERACT_ENTITY;
    }

    @Override
    public ActionRun start(ScenarioContext context) {
      ServerPlayer player = context.player();
      // The target appears at the context's first entity spot and is then changed in a fixed
      // order: components, taming, baby form, and finally the click.
      Entity target = context.spawn(entity, context.entitySpot(0));
      entityComponents.forEach(component -> apply(target, component));
      if (tamed) {
        // Tamable animals and horses need different taming calls; any other type with tamed set
        // fails the action before anything is clicked.
        if (target instanceof TamableAnimal animal) {
          animal.tame(player);
        } else if (target instanceof AbstractHorse horse) {
          horse.tameWithName(player);
        } else {
          throw new ScenarioException(name(entity) + " can't be tamed");
        }
      }
      if (baby) {
        if (target instanceof Mob mob) {
          // The baby state is requested and then read back; if the mob still reports adult, its
          // type has no baby form and the action fails instead of clicking an adult.
          mob.setBaby(true);
          if (!mob.isBaby()) {
            throw new ScenarioException(name(entity) + " has no baby form");
          }
        } else {
          throw new ScenarioException(name(entity) + " is not a mob");
        }
      }
      // The held stack is one of item with the components patch applied.
      context.hold(new ItemStack(item, 1, components));
      // Goes through the same packet handler a real click would.
      player.connection.handleInteract(new ServerboundInteractPacket(target.getId(), InteractionHand.MAIN_HAND, Vec3.ZERO, false));
      // The click is handled inside start, so the run has nothing left to tick.
      return ActionRun.DONE;
    }
  }

  public static final ActionType<AddPassenger> ADD_PASSENGER =
      new ActionType<>("add_passenger", AddPassenger.CODEC);

  /**
   * Adds a passenger to the vehicle the player rides: with {@code rider}, another player gets on;
   * with {@code entity}, the player steps off, the spawned entity boards, and the player gets back
   * on.
   */
  public record AddPassenger(Optional<EntityType<?>> entity, Optional<String> rider)
      implements ScenarioAction {
    /**
     * The check errors whenever the two presence flags are equal, so {entity} or {rider} passes
     * while {} and {entity, rider} both fail.
     */
    static final MapCodec<AddPassenger> CODEC = RecordCodecBuilder.<AddPassenger>mapCodec(i -> i.group(
            BuiltInRegistries.ENTITY_TYPE
                .byNameCodec()
                .optionalFieldOf("entity")
                .forGetter(AddPassenger::entity),
            Codec.STRING.optionalFieldOf("rider").forGetter(AddPassenger::rider))
        .apply(i, AddPassenger::new))
        .validate(action -> action.entity().isPresent() == action.rider().isPresent()
            ? DataResult.error(() -> "add_passenger needs either \"entity\" or \"rider\"")
            : DataResult.success(action));

    @Override
    public ActionType<?> type() {
      return ADD_PASSENGER;
    }

    @Override
    public ActionRun start(ScenarioContext context) {
      ServerPlayer player = context.player();
      // Both modes need the player already seated; the vehicle is captured here and later compared
      // by identity.
      Entity vehicle = player.getVehicle();
      if (vehicle == null) {
        throw new ScenarioException("The player rides nothing (use \"ride\" first)");
      }
      if (rider.isPresent()) {
        // The other player clicks the vehicle with an empty main hand.
        ScenarioContext other = context.as(rider.get());
        other.hold(ItemStack.EMPTY);
        other.player().interactOn(vehicle, InteractionHand.MAIN_HAND, Vec3.ZERO);
        // Success means the other player now rides this exact vehicle; otherwise the action fails
        // at once.
        if (other.player().getVehicle() != vehicle) {
          throw new ScenarioException(rider.get() + " couldn't get on " + name(vehicle.getType()));
        }
        return ActionRun.DONE;
      }
      // In entity mode the player steps off first, and the spawned entity is moved from the
      // vehicle's block position to its exact position.
      player.stopRiding();
      Entity mob = context.spawn(entity.get(), vehicle.blockPosition());
      mob.snapTo(vehicle.position());
      // Boarding is left to the game and polled each tick: with BOARD_TICKS at 40, ticks 1 to 40
      // without boarding return false and the 41st throws.
      return new ActionRun() {
        private int ticks;

        @Override
        public boolean tick() {
          if (mob.getVehicle() != vehicle) {
            if (++ticks > BOARD_TICKS) {
              throw new ScenarioException(
                  name(vehicle.getType()) + " didn't take in " + name(entity.get()));
            }
            return false;
          }
          // Re-reads the player from the context instead of using the one captured at start, then
          // remounts with an empty hand.
          ServerPlayer player = context.player();
          context.hold(ItemStack.EMPTY);
          player.interactOn(vehicle, InteractionHand.MAIN_HAND, Vec3.ZERO);
          // Remounting must put the player back on this same vehicle, otherwise the action fails.
          if (player.getVehicle() != vehicle) {
            throw new ScenarioException("Couldn't get back on " + name(vehicle.getType()));
          }
          return true;
        }
      };
    }
  }

  private EntityInteractionActions() {}
}
