package io.github.nortebex.lockout.game;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;

/**
 * The lobby kit: a knockback stick in slot 0 and a potion of instant damage in slot 1.
 */
public final class LobbyKit {
    /** Knockback level on the lobby stick. */
    public static final int KNOCKBACK_LEVEL = 10;
    /** Amplifier of the death potion's instant damage. */
    public static final int DEATH_AMPLIFIER = 4;

    /** The death potion's tint. */
    private static final int DEATH_COLOR = 0x1A1A1A;

    /** Clears the inventory and hands out the kit. */
    public static void give(ServerPlayer player) {
        // The inventory is cleared first, so the kit is the only thing the player holds.
        Preparation.clearInventory(player);
        player.getInventory().setItem(0, stick(player));
        player.getInventory().setItem(1, death());
        player.inventoryMenu.broadcastChanges();
    }

    public static ItemStack stick(ServerPlayer player) {
        var stick = new ItemStack(Items.STICK);
        stick.set(DataComponents.ITEM_NAME, Component.translatable("lockout.lobby.kit.stick"));
        var knockback = player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
            .getOrThrow(Enchantments.KNOCKBACK);
        // Level 10 lies above the enchanting table's maximum and is set directly on the
        // enchantment component.
        EnchantmentHelper.updateEnchantments(stick, enchantments -> enchantments.set(knockback, KNOCKBACK_LEVEL));
        return stick;
    }

    /**
     * A potion of strong instant damage, named without italics.
     */
    public static ItemStack death() {
        var potion = new ItemStack(Items.POTION);
        // A custom name renders in italics by default, so italics are turned off explicitly. The
        // stick uses ITEM_NAME, which is not italic.
        potion.set(DataComponents.CUSTOM_NAME, Component.translatable("lockout.lobby.kit.death")
            .withStyle(style -> style.withItalic(false)));
        // There is no base potion, a dark custom tint and a single instant damage effect.
        // Amplifier 4 is level V, and because the effect is instant, the duration of 1 tick is
        // enough.
        potion.set(DataComponents.POTION_CONTENTS, new PotionContents(
            Optional.empty(), Optional.of(DEATH_COLOR),
            List.of(new MobEffectInstance(MobEffects.INSTANT_DAMAGE, 1, DEATH_AMPLIFIER)),
            Optional.empty()));
        return potion;
    }

    private LobbyKit() {
    }
}
