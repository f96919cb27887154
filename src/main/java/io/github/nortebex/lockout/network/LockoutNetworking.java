/*
 * Registers every Lockout payload type and lets a client join only after a configuration-phase
 * handshake. During configuration, a connection that cannot receive the handshake payload is
 * disconnected at once. Otherwise a HandshakeTask is queued, and its start sends the server's
 * PROTOCOL to the client. The client's handshake reply reaches the configuration receiver, which
 * checks it through refusal and either disconnects or completes the task so configuration can
 * continue. The single play-phase receiver hands bulk goal markings to the payload's own apply,
 * together with the server's GameManager.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.GameManager;

import java.util.Optional;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ConfigurationTask;

/**
 * Payload registration and the join handshake.
 *
 * <p>The handshake runs during configuration with {@link #PROTOCOL}. Any
 * mismatch is refused with one translatable disconnect. Clients without the
 * mod are refused as well: the mod is required for the whole session.
 */
public final class LockoutNetworking {

    /** Handshake protocol version; clients advertising any other version are refused. */
    public static final int PROTOCOL = 6;

    public static void register() {
        // The handshake type is registered in both configuration directions because the server
        // sends it from HandshakeTask and the client answers with the same payload type.
        PayloadTypeRegistry.clientboundConfiguration().register(HandshakePayload.TYPE, HandshakePayload.CODEC);
        PayloadTypeRegistry.serverboundConfiguration().register(HandshakePayload.TYPE, HandshakePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(BoardStatePayload.TYPE, BoardStatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ClockPayload.TYPE, ClockPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(HudPositionPayload.TYPE, HudPositionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(GoalCatalogPayload.TYPE, GoalCatalogPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetGoalStatesPayload.TYPE, SetGoalStatesPayload.CODEC);

        // Authorization is left to SetGoalStatesPayload.apply; its boolean result is not used
        // here.
        ServerPlayNetworking.registerGlobalReceiver(SetGoalStatesPayload.TYPE,
                (payload, context) -> payload.apply(GameManager.get(context.server()), context.player()));

        ServerConfigurationConnectionEvents.CONFIGURE.register((handler, server) -> {
            // canSend is false when the client did not declare it can receive the handshake type,
            // which is how a client without the mod appears; such a connection is refused before
            // any task is queued.
            if (!ServerConfigurationNetworking.canSend(handler, HandshakePayload.TYPE)) {
                LockoutMod.LOGGER.info("Refused {}: no Lockout mod", handler.getOwner().name());
                handler.disconnect(modRequired());
                return;
            }
            // The queued task keeps configuration open until completeTask is called with its type
            // by the handshake receiver below.
            handler.addTask(new HandshakeTask());
        });

        ServerConfigurationNetworking.registerGlobalReceiver(HandshakePayload.TYPE, (payload, context) -> {
            var handler = context.packetListener();
            // For example, a client answering protocol 5 gets the mismatch reason, while one
            // answering 6 gets an empty result and passes.
            Optional<Component> refusal = refusal(payload.protocol());
            if (refusal.isPresent()) {
                LockoutMod.LOGGER.info("Refused {}: Lockout protocol {}, server has {}",
                        handler.getOwner().name(), payload.protocol(), PROTOCOL);
                handler.disconnect(refusal.get());
                return;
            }
            // Only a matching protocol completes the task; a refused connection is disconnected
            // and its task is never completed.
            handler.completeTask(HandshakeTask.TYPE);
        });
    }

    /** The disconnect reason for a client advertising {@code clientProtocol}, or empty if it may join. */
    public static Optional<Component> refusal(int clientProtocol) {
        // An exact match is required, so older and newer protocols are both refused; there is no
        // compatible range.
        return clientProtocol == PROTOCOL ? Optional.empty() : Optional.of(protocolMismatch());
    }

    /** Friendly version of the installed Lockout mod, for disconnect reasons. */
    public static String modVersion() {
        // Looks up the container with the id "lockout" and returns "?" when no such mod is loaded,
        // so the disconnect text always has something to fill its %s.
        return FabricLoader.getInstance().getModContainer("lockout")
                .map(container -> container.getMetadata().getVersion().getFriendlyString())
                .orElse("?");
    }

    public static Component modRequired() {
        // The fallback English text is shown when the client has no translation for the key; the
        // mod version fills the %s placeholder.
        return Component.translatableWithFallback("lockout.disconnect.mod_required",
                "This server requires the Lockout mod %s for Minecraft 26.3.",
                modVersion());
    }

    public static Component protocolMismatch() {
        return Component.translatableWithFallback("lockout.disconnect.protocol_mismatch",
                "This server requires the Lockout mod %s for Minecraft 26.3.",
                modVersion());
    }

    /** Sends the server's {@link #PROTOCOL} and waits for the client's answer. */
    private static final class HandshakeTask implements ConfigurationTask {
        /**
         * The task type's id is built from the mod's "handshake" identifier; completeTask must be
         * given this same TYPE to end the task.
         */
        static final ConfigurationTask.Type TYPE = new ConfigurationTask.Type(LockoutMod.id("handshake").toString());

        @Override
        public void start(Consumer<Packet<?>> sender) {
            // Runs when configuration reaches this task and sends the server's protocol; the reply
            // is handled by the receiver registered in register.
            sender.accept(ServerConfigurationNetworking.createClientboundPacket(new HandshakePayload(PROTOCOL)));
        }

        @Override
        public ConfigurationTask.Type type() {
            return TYPE;
        }
    }

    private LockoutNetworking() {}
}
