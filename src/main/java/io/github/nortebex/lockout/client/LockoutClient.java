/*
 * Sets up the client side at mod init: loads the config, then registers network receivers that
 * feed ClientBoard, ClientCatalog and the config's HUD position, and clears board and catalog on
 * disconnect. It also registers the badge reload listener, the board HUD before chat, two keybinds
 * polled at the end of each client tick, and use-item and use-block hooks that open the goal
 * overview for a lobby book. The static fields hold the config and keybinds for other classes and
 * stay null until onInitializeClient has run.
 */
package io.github.nortebex.lockout.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.LobbyBook;
import io.github.nortebex.lockout.network.BoardStatePayload;
import io.github.nortebex.lockout.network.ClockPayload;
import io.github.nortebex.lockout.network.GoalCatalogPayload;
import io.github.nortebex.lockout.network.HandshakePayload;
import io.github.nortebex.lockout.network.HudPositionPayload;
import io.github.nortebex.lockout.network.LockoutNetworking;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.minecraft.client.KeyMapping;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Client entry point: loads the config, registers the networking receivers
 * feeding {@link ClientBoard} and {@link ClientCatalog}, the HUD element,
 * the keybinds and the lobby-book handling.
 */
public final class LockoutClient implements ClientModInitializer {
    /** Where both keybinds live in the controls screen. */
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(LockoutMod.id("lockout"));

    /**
     * Assigned once during init; the HUD element and the HUD-position receiver share this same
     * instance.
     */
    private static ClientConfig config;
    private static KeyMapping boardKey;
    private static KeyMapping overviewKey;

    @Override
    public void onInitializeClient() {
        // Loaded first because the HUD element and the HUD-position receiver below both use it.
        config = ClientConfig.load();

        // The handshake is answered during the configuration phase, before any play payloads
        // arrive.
        registerHandshake();
        ClientPlayNetworking.registerGlobalReceiver(
                BoardStatePayload.TYPE, (payload, context) -> ClientBoard.update(payload));
        ClientPlayNetworking.registerGlobalReceiver(
                ClockPayload.TYPE, (payload, context) -> ClientBoard.update(payload));
        ClientPlayNetworking.registerGlobalReceiver(
                HudPositionPayload.TYPE,
                (payload, context) -> HudPosition.byId(payload.corner().id()).ifPresent(config::setHudPosition));
        ClientPlayNetworking.registerGlobalReceiver(
                GoalCatalogPayload.TYPE, (payload, context) -> ClientCatalog.update(payload));
        // Clearing on disconnect keeps one server's board and catalog from showing on the next.
        ClientPlayConnectionEvents.DISCONNECT.register(
                (handler, client) -> {
                    ClientBoard.clear();
                    ClientCatalog.clear();
                });

        ResourceLoader.get(PackType.CLIENT_RESOURCES)
                .registerReloadListener(BadgeRenderer.ID, new BadgeRenderer());

        // Drawn just before the vanilla chat layer, with the loaded config.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT, LockoutMod.id("board"), new BoardHud(config));

        boardKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.lockout.board", InputConstants.KEY_B, CATEGORY));
        overviewKey = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.lockout.overview", InputConstants.UNKNOWN.getValue(), CATEGORY));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press. Only the first can open the board, since later
            // ones find a screen already set; without a board the presses are discarded.
            while (boardKey.consumeClick()) {
                if (client.gui.screen() == null
                        && ClientBoard.board().isPresent()) {
                    client.gui.setScreen(new BoardScreen(boardKey));
                }
            }
            while (overviewKey.consumeClick()) {
                GoalOverviewScreen.open();
            }
        });

        // Using a lobby book opens the goal overview instead of the item's own action
        UseItemCallback.EVENT.register(LockoutClient::openWithBook);
        // Adapts the block-use callback by dropping the hit result, so both item use and block use
        // go through openWithBook.
        UseBlockCallback.EVENT.register(
                (player, level, hand, hit) -> openWithBook(player, level, hand));

        LockoutMod.LOGGER.info("Lockout client initialized");
    }

    private static InteractionResult openWithBook(Player player, Level level, InteractionHand hand) {
        // Acts only on the client side with a lobby book in the used hand. FAIL stops the use from
        // going further, while PASS lets normal handling continue.
        if (level.isClientSide() && LobbyBook.is(player.getItemInHand(hand))) {
            GoalOverviewScreen.open();
            return InteractionResult.FAIL;
        }
        return InteractionResult.PASS;
    }

    /** Answers the server's handshake with the client's protocol version. */
    public static void registerHandshake() {
        // Replies through the configuration response sender with LockoutNetworking.PROTOCOL,
        // whatever the server's payload contains.
        ClientConfigurationNetworking.registerGlobalReceiver(HandshakePayload.TYPE,
                (payload, context) -> context.responseSender()
                        .sendPacket(new HandshakePayload(LockoutNetworking.PROTOCOL)));
    }

    /** The loaded client config, or {@code null} before {@link #onInitializeClient} runs. */
    public static ClientConfig config() {
        return config;
    }

    /** The board keybind. */
    public static KeyMapping boardKey() {
        return boardKey;
    }

    /** The goal-overview keybind. */
    public static KeyMapping overviewKey() {
        return overviewKey;
    }
}
