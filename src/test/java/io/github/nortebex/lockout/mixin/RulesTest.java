/*
 * Checks the player rules by calling the game's own paths on the server's ServerPlayer and reading
 * their results: freezing during the start countdown, what each lobby mode permits, and the lobby
 * book kept in its slot. Damage, item use and block breaking go through hurtServer and the
 * gameMode methods, where false or FAIL marks a blocked action. The food-tick and pickup rules are
 * checked by invoking the FrozenFoodMixin and ItemPickupMixin hooks by reflection with a
 * cancellable CallbackInfo and reading back whether they cancelled it.
 */
package io.github.nortebex.lockout.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.Session;
import io.github.nortebex.lockout.game.Freeze;
import io.github.nortebex.lockout.game.LobbyBook;

import java.lang.reflect.Method;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** The rules the callbacks keep through the stand-in, and two kept by mixins, called as the woven hook would. */
class RulesTest {
    /**
     * The single block position that every test breaks with destroyBlock and clicks with
     * useItemOn.
     */
    private static final BlockPos GROUND = new BlockPos(0, 63, 0);

    private final Session session = new Session();

    @AfterEach
    void close() {
        session.close();
    }

    @Test
    void playersAreFrozenDuringTheCountdownAndFreeAfterIt() throws Exception {
        // start_time is set to 5 so that the later tick 120 carries the countdown through to the
        // GO! title.
        session.run("join Alice", "join Bob", "/lockout team join red Alice", "/lockout team join blue Bob",
                "/lockout settings relocate false", "/lockout settings start_time 5", "/lockout start");
        ServerPlayer alice = player("Alice");
        assertTrue(Freeze.isApplied(alice));
        assertFalse(hurts(alice));
        // FAIL from useItem and false from destroyBlock show a blocked action; after the countdown
        // the same calls are expected to give PASS and true.
        assertEquals(InteractionResult.FAIL, useItem(alice));
        assertFalse(alice.gameMode.destroyBlock(GROUND));
        // A cancelled food hook means hunger does not tick while the player is frozen.
        assertTrue(foodTickCancelled(alice));

        String out = session.run("tick 120");
        assertTrue(out.contains("Alice title: GO!"), out);
        alice = player("Alice");
        assertFalse(Freeze.isApplied(alice));
        assertTrue(hurts(alice));
        assertEquals(InteractionResult.PASS, useItem(alice));
        assertTrue(alice.gameMode.destroyBlock(GROUND));
        assertFalse(foodTickCancelled(alice));
    }

    @Test
    void eachLobbyModeAllowsItsOwnActions() throws Exception {
        session.run("join Alice");
        ServerPlayer alice = player("Alice");
        // Adventure: nothing.
        assertFalse(hurts(alice));
        assertEquals(InteractionResult.FAIL, useItem(alice));
        assertFalse(alice.gameMode.destroyBlock(GROUND));
        assertTrue(pickUpCancelled(alice));
        // The adventure lobby is expected to feed the player back from 5 to 20 within the second.
        assertEquals(20, foodAfterASecond(alice));

        // Knockback: using items and taking damage, but no building or picking up.
        session.run("/lockout lobby mode knockback");
        assertTrue(hurts(alice));
        assertEquals(InteractionResult.PASS, useItem(alice));
        assertFalse(alice.gameMode.destroyBlock(GROUND));
        assertTrue(pickUpCancelled(alice));

        // Survival: everything.
        session.run("/lockout lobby mode survival");
        assertTrue(alice.gameMode.destroyBlock(GROUND));
        assertFalse(pickUpCancelled(alice));
        // Survival lets hunger run, so food stays at the 5 that the helper set.
        assertEquals(5, foodAfterASecond(alice));
    }

    @Test
    void theLobbyBookStaysPinnedAndIsNoToolInTheLobby() {
        session.run("join Alice", "/lockout lobby mode survival");
        ServerPlayer alice = player("Alice");
        assertTrue(LobbyBook.is(alice.getInventory().getItem(LobbyBook.SLOT)));

        // With the book's slot selected, useItemOn fails; with slot 0 it passes, so only the book
        // is barred as a tool.
        alice.getInventory().setSelectedSlot(LobbyBook.SLOT);
        assertEquals(InteractionResult.FAIL, useOn(alice));
        alice.getInventory().setSelectedSlot(0);
        assertEquals(InteractionResult.PASS, useOn(alice));

        // A book taken out of its slot is put back on the next tick.
        alice.getInventory().setItem(LobbyBook.SLOT, new ItemStack(Items.DIRT));
        session.run("tick 1");
        assertTrue(LobbyBook.is(alice.getInventory().getItem(LobbyBook.SLOT)));
        // The dirt that displaced the book is expected to stay in the inventory, so exactly one
        // dirt remains.
        assertEquals(1, alice.getInventory().countItem(Items.DIRT));

        // A game takes every copy away.
        session.run("join Bob", "/lockout team join red Alice", "/lockout team join blue Bob",
                "/lockout settings relocate false", "/lockout start", "tick 1");
        // Copies of the lobby book are counted as enchanted books; after the start and one tick
        // none may remain.
        assertEquals(0, player("Alice").getInventory().countItem(Items.ENCHANTED_BOOK));
    }

    private ServerPlayer player(String name) {
        return session.launcher().server().getPlayerList().getPlayerByName(name);
    }

    /** Parked players whose lobby forbids hunger are fed once a second. */
    private int foodAfterASecond(ServerPlayer player) {
        // Starting at 5 makes the result tell the cases apart: 20 after the 20 ticks means the
        // player was fed, 5 means hunger was left alone.
        player.getFoodData().setFoodLevel(5);
        session.run("tick 20");
        return player.getFoodData().getFoodLevel();
    }

    private static boolean hurts(ServerPlayer player) {
        // Clearing the invulnerability window keeps a recent hit from making this one ignored,
        // which would look like damage being blocked.
        player.setInvulnerableTime(0);
        float before = player.getHealth();
        boolean hurt = player.hurtServer(player.level(), player.damageSources().generic(), 1);
        // Health is put back, so repeated probes do not wear the player down.
        player.setHealth(before);
        return hurt;
    }

    private static InteractionResult useItem(ServerPlayer player) {
        return player.gameMode.useItem(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND);
    }

    private static InteractionResult useOn(ServerPlayer player) {
        // Clicks the top face of GROUND at its centre.
        return player.gameMode.useItemOn(player, player.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(GROUND), Direction.UP, GROUND, false));
    }

    /** FrozenFoodMixin's hook at the head of FoodData.tick. */
    private static boolean foodTickCancelled(ServerPlayer player) throws ReflectiveOperationException {
        return cancelled(new FrozenFoodMixin() { }, "lockout$noFoodTickWhenFrozen", player);
    }

    /** ItemPickupMixin's hook at the head of ItemEntity.playerTouch. */
    private static boolean pickUpCancelled(ServerPlayer player) throws ReflectiveOperationException {
        return cancelled(new ItemPickupMixin() { }, "lockout$noPickupWhenRestricted", player);
    }

    private static boolean cancelled(Object mixin, String hook, Object player) throws ReflectiveOperationException {
        // The last declared method with the hook's name wins; if none matches, method stays null
        // and setAccessible throws a NullPointerException.
        Method method = null;
        for (Method candidate : mixin.getClass().getSuperclass().getDeclaredMethods()) {
            if (candidate.getName().equals(hook)) {
                method = candidate;
            }
        }
        method.setAccessible(true);
        // true makes the callback cancellable, so a cancel from the hook is kept and read back by
        // isCancelled.
        CallbackInfo info = new CallbackInfo(hook, true);
        method.invoke(mixin, player, info);
        return info.isCancelled();
    }
}
