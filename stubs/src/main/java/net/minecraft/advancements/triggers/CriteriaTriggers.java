// Stand-in for the game's net.minecraft.advancements.triggers.CriteriaTriggers (the trigger instances the code compares).
package net.minecraft.advancements.triggers;

public final class CriteriaTriggers {
    public static final ConsumeItemTrigger CONSUME_ITEM = new ConsumeItemTrigger();
    public static final FishingRodHookedTrigger FISHING_ROD_HOOKED = new FishingRodHookedTrigger();
    public static final ItemUsedOnLocationTrigger PLACED_BLOCK = new ItemUsedOnLocationTrigger();
    public static final ItemUsedOnLocationTrigger ITEM_USED_ON_BLOCK = new ItemUsedOnLocationTrigger();
    public static final PlayerInteractTrigger PLAYER_INTERACTED_WITH_ENTITY = new PlayerInteractTrigger();
    /**
     * The game registers each trigger in a registry; these instances are registered nowhere.
     */
    public static final SummonedEntityTrigger SUMMONED_ENTITY = new SummonedEntityTrigger();

    private CriteriaTriggers() {
    }
}
