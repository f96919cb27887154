/*
 * Registers the bundle-full predicate and then each trigger type the mod defines with
 * TriggerTypes. A static flag ensures this happens at most once.
 */
package io.github.nortebex.lockout.goal.trigger;

import java.util.List;

/**
 * Registers the mod's trigger types.
 */
public final class LockoutTriggers {
    /**
     * Set on the first call to register. Guarded by the class lock through the synchronized
     * method.
     */
    private static boolean registered;

    /**
     * Registers all shipped trigger types. Idempotent.
     */
    public static synchronized void register() {
        // synchronized ensures two threads cannot both pass this check and register twice.
        if (registered) {
            return;
        }
        registered = true;
        BundleFullPredicate.register();
        // Types are registered in list order, one call to TriggerTypes.register for each.
        List.of(
                InventoryTriggers.OBTAIN_ITEM,
                InventoryTriggers.OBTAIN_ITEMS,
                InventoryTriggers.OBTAIN_STACK,
                InventoryTriggers.WEAR,
                ActionTriggers.MINE_BLOCK,
                ActionTriggers.ADVANCEMENT,
                AdvancementTriggers.ADVANCEMENT_COUNT,
                AdvancementTriggers.ADVANCEMENT_PROGRESS,
                ActionTriggers.EAT,
                ActionTriggers.BREW,
                ActionTriggers.CLEAR_EFFECTS,
                ActionTriggers.BREED,
                ActionTriggers.TAME,
                CombatTriggers.KILL_ENTITY,
                CombatTriggers.DIE,
                CombatTriggers.EFFECT,
                VersusTriggers.TAKE_DAMAGE,
                VersusTriggers.PROJECTILE_HIT,
                VersusTriggers.KILL_PLAYER,
                WorldTriggers.BIOME,
                WorldTriggers.STATISTIC,
                PlayerStateTriggers.RIDE,
                PlayerStateTriggers.PLAYER_STATE,
                PlayerStateTriggers.SLEEP_ALONE,
                InteractionTriggers.USE_WORKSTATION,
                InteractionTriggers.USE_ITEM_ON_BLOCK,
                InteractionTriggers.FILL_ARMOR_STAND,
                InteractionTriggers.HATCH_CHICKEN,
                InteractionTriggers.TARGETED_BY,
                OpponentTrigger.INSTANCE,
                LeaderTriggers.LEADER,
                EntityInteractionTriggers.INTERACT_ENTITY,
                ActionTriggers.SUMMON,
                VersusTriggers.HOOK_ENTITY,
                ActionTriggers.FALL_INTO_WATER,
                OpponentInteractionTriggers.HURT_PLAYER,
                OpponentInteractionTriggers.GIVE_EFFECT,
                OpponentInteractionTriggers.BLOCK_ATTACK,
                OpponentInteractionTriggers.DISABLE_SHIELD,
                OpponentInteractionTriggers.PET_ATTACK
        ).forEach(TriggerTypes::register);
    }

    /**
     * Only the static register method is used, so there are no instances.
     */
    private LockoutTriggers() {
    }
}
