package io.github.nortebex.lockout.game;

import net.minecraft.server.level.ServerPlayer;

/** Puts a player's body and inventory in the state a game or the lobby starts from. */
public final class Preparation {
    /** Full food, as the game counts it. */
    static final int MAX_FOOD = 20;
    /** The saturation a new body starts with. */
    private static final float START_SATURATION = 5.0F;

    private Preparation() {
    }

    /** The clean start a game needs: an empty inventory, a fresh body and no experience. It doesn't teleport. */
    public static void prepare(final ServerPlayer player) {
        clearInventory(player);
        resetBody(player);
        player.setExperienceLevels(0);
        player.setExperiencePoints(0);
    }

    /** A fresh body: full health and food, no effects and no fire. The inventory is kept. */
    public static void resetBody(final ServerPlayer player) {
        heal(player);
        player.removeAllEffects();
        player.clearFire();
    }

    /** Empties every slot, armour and offhand included. */
    public static void clearInventory(final ServerPlayer player) {
        player.getInventory().clearContent();
        player.inventoryMenu.broadcastChanges();
    }

    /** Full health and food. */
    public static void heal(final ServerPlayer player) {
        player.setHealth(player.getMaxHealth());
        player.getFoodData().setFoodLevel(MAX_FOOD);
        player.getFoodData().setSaturation(START_SATURATION);
    }
}
