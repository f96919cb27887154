// Stand-in for a client's network connection to the stand-in server, both in this JVM (Fabric networking internals).
package net.fabricmc.fabric.impl.networking;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.fabric.api.client.networking.v1.ClientConfigurationNetworking;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerConfigurationNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ConfigurationTask;
import net.minecraft.server.network.ServerConfigurationPacketListenerImpl;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import org.jspecify.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One client joined to the stand-in server. The client either has the mod (its side answers through the
 * receivers registered with {@link ClientConfigurationNetworking} and {@link ClientPlayNetworking}) or is a
 * vanilla client that registered no channel. The one "local" connection is the in-process {@link Minecraft}
 * client: only its play payloads run the client's play receivers, and {@link ClientPlayNetworking#send} sends
 * through it. Payloads are written with their registered stream codec and read back before a receiver runs.
 * Deliveries go through one mailbox, so a receiver that answers does not nest inside the sender.
 */
public final class InProcessConnection {
    private static final Logger LOGGER = LoggerFactory.getLogger("fabric-networking");

    public enum State { CONFIGURATION, PLAY, DISCONNECTED }

    private static final List<InProcessConnection> OPEN = new CopyOnWriteArrayList<>();
    private static final Deque<Runnable> MAILBOX = new ArrayDeque<>();
    private static boolean draining;

    private final MinecraftServer server;
    private final GameProfile profile;
    private final boolean withMod;
    private final boolean local;
    private final ServerConfigurationPacketListenerImpl configurationListener;
    private final ClientPacketListener clientListener = new ClientPacketListener();
    private final Deque<ConfigurationTask> tasks = new ArrayDeque<>();
    private final PacketSender serverSender = this::sendToClient;
    private final PacketSender clientSender = this::sendToServer;
    private @Nullable ConfigurationTask currentTask;
    private @Nullable ServerGamePacketListenerImpl gameListener;
    private State state = State.CONFIGURATION;
    private @Nullable Component disconnectReason;

    private InProcessConnection(MinecraftServer server, GameProfile profile, boolean withMod, boolean local) {
        this.server = server;
        this.profile = profile;
        this.withMod = withMod;
        this.local = local;
        this.configurationListener = new ServerConfigurationPacketListenerImpl(server, profile, this);
    }

    // ---- entry points for the launcher ----

    /**
     * Connects a remote client, with or without the mod, and runs configuration: CONFIGURE, then every
     * configuration task in order. When the last task completes the player is placed in the world and
     * JOIN fires. Returns in PLAY, DISCONNECTED (see {@link #disconnectReason()}), or still in
     * CONFIGURATION if a task waits on an answer that did not come.
     */
    public static InProcessConnection connect(MinecraftServer server, GameProfile profile, boolean withMod) {
        return open(new InProcessConnection(server, profile, withMod, false));
    }

    /** Connects the in-process client (it has the mod). Only one can be open at a time. */
    public static InProcessConnection connectClient(MinecraftServer server, GameProfile profile) {
        if (client().isPresent()) {
            throw new IllegalStateException("The in-process client is already connected");
        }
        return open(new InProcessConnection(server, profile, true, true));
    }

    /** The open connection of the in-process client, if any. */
    public static Optional<InProcessConnection> client() {
        return OPEN.stream().filter(connection -> connection.local).findFirst();
    }

    /** The open connection whose player (by UUID, so a respawned player still matches) is the given one. */
    public static Optional<InProcessConnection> of(ServerPlayer player) {
        for (InProcessConnection connection : OPEN) {
            if (connection.gameListener != null
                    && connection.gameListener.player.getUUID().equals(player.getUUID())) {
                return Optional.of(connection);
            }
        }
        return Optional.empty();
    }

    public static Optional<InProcessConnection> of(ServerConfigurationPacketListenerImpl listener) {
        return OPEN.stream().filter(connection -> connection.configurationListener == listener).findFirst();
    }

    /** Every connection that is not disconnected, in join order. */
    public static List<InProcessConnection> open() {
        return List.copyOf(OPEN);
    }

    /** Disconnects every open connection of the server (on stop). */
    public static void disconnectAll(MinecraftServer server, Component reason) {
        for (InProcessConnection connection : OPEN) {
            if (connection.server == server) {
                connection.disconnect(reason);
            }
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public GameProfile profile() {
        return profile;
    }

    public boolean withMod() {
        return withMod;
    }

    public State state() {
        return state;
    }

    public @Nullable Component disconnectReason() {
        return disconnectReason;
    }

    public ServerConfigurationPacketListenerImpl configurationListener() {
        return configurationListener;
    }

    /** The game listener once in play, else null. */
    public @Nullable ServerGamePacketListenerImpl gameListener() {
        return gameListener;
    }

    /** The player once in play, else null. */
    public @Nullable ServerPlayer player() {
        return gameListener == null ? null : gameListener.player;
    }

    /** The configuration task the join waits on, or null. */
    public ConfigurationTask.@Nullable Type pendingTask() {
        return currentTask == null ? null : currentTask.type();
    }

    // ---- configuration, called through ServerConfigurationPacketListenerImpl ----

    public void addTask(ConfigurationTask task) {
        if (state != State.CONFIGURATION) {
            throw new IllegalStateException("Configuration tasks can only be added during configuration");
        }
        tasks.add(task);
    }

    public void completeTask(ConfigurationTask.Type type) {
        if (state != State.CONFIGURATION) {
            return;
        }
        if (currentTask == null || !currentTask.type().equals(type)) {
            throw new IllegalStateException("Unexpected request to finish task " + type + ", current task: "
                    + (currentTask == null ? "none" : currentTask.type()));
        }
        startNextTask();
    }

    /** Closes the connection with a reason; from configuration the player never joins. */
    public void disconnect(Component reason) {
        if (state == State.DISCONNECTED) {
            return;
        }
        State was = state;
        state = State.DISCONNECTED;
        disconnectReason = reason;
        currentTask = null;
        tasks.clear();
        OPEN.remove(this);
        LOGGER.info("{} lost connection: {}", profile.name(), reason.getString());
        if (was == State.PLAY && gameListener != null) {
            server.getPlayerList().remove(gameListener.player);
            if (local) {
                ClientPlayConnectionEvents.DISCONNECT.invoker()
                        .onPlayDisconnect(clientListener, Minecraft.getInstance());
                // Leaving the world closes the client's open screen, as the game does.
                Minecraft.getInstance().gui.setScreen(null);
            }
        }
    }

    private static InProcessConnection open(InProcessConnection connection) {
        OPEN.add(connection);
        post(connection::configure);
        return connection;
    }

    private void configure() {
        ServerConfigurationConnectionEvents.CONFIGURE.invoker().onSendConfiguration(configurationListener, server);
        if (state == State.CONFIGURATION) {
            startNextTask();
        }
    }

    private void startNextTask() {
        currentTask = tasks.poll();
        if (currentTask == null) {
            enterPlay();
        } else {
            currentTask.start(this::sendPacketToClient);
        }
    }

    private void enterPlay() {
        state = State.PLAY;
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile);
        gameListener = player.connection;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(gameListener, serverSender, server);
    }

    // ---- sending ----

    /** Whether the client registered a receiver for the type in the current phase. */
    public boolean canSendToClient(Identifier id) {
        if (!withMod) {
            return false;
        }
        return switch (state) {
            case CONFIGURATION -> GlobalReceivers.CLIENT_CONFIGURATION.contains(id);
            case PLAY -> GlobalReceivers.CLIENT_PLAY.contains(id);
            case DISCONNECTED -> false;
        };
    }

    /** Whether the server registered a receiver for the type in the current phase. */
    public boolean canSendToServer(Identifier id) {
        return switch (state) {
            case CONFIGURATION -> GlobalReceivers.SERVER_CONFIGURATION.contains(id);
            case PLAY -> GlobalReceivers.SERVER_PLAY.contains(id);
            case DISCONNECTED -> false;
        };
    }

    /** A packet from a configuration task; only custom payload packets carry anything here. */
    public void sendPacketToClient(Packet<?> packet) {
        if (packet instanceof ClientboundCustomPayloadPacket custom) {
            sendToClient(custom.payload());
        } else {
            LOGGER.debug("Dropped packet {} to {}", packet, profile.name());
        }
    }

    public void sendToClient(CustomPacketPayload payload) {
        State phase = state;
        if (phase == State.DISCONNECTED) {
            return;
        }
        CustomPacketPayload received = transcode(phase == State.PLAY
                ? PayloadTypeRegistryImpl.PLAY_S2C : PayloadTypeRegistryImpl.CONFIGURATION_S2C, payload);
        if (received != null) {
            post(() -> receiveOnClient(phase, received));
        }
    }

    public void sendToServer(CustomPacketPayload payload) {
        State phase = state;
        if (phase == State.DISCONNECTED) {
            return;
        }
        CustomPacketPayload received = transcode(phase == State.PLAY
                ? PayloadTypeRegistryImpl.PLAY_C2S : PayloadTypeRegistryImpl.CONFIGURATION_C2S, payload);
        if (received != null) {
            post(() -> receiveOnServer(phase, received));
        }
    }

    private @Nullable CustomPacketPayload transcode(PayloadTypeRegistryImpl<?> registry, CustomPacketPayload payload) {
        try {
            return registry.transcode(payload, server.registryAccess());
        } catch (RuntimeException e) {
            LOGGER.error("Failed to send payload {} ({}) for {}", payload.type().id(), registry.name(),
                    profile.name(), e);
            disconnect(Component.literal("Internal Exception: " + e));
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void receiveOnClient(State phase, CustomPacketPayload payload) {
        if (state != phase) {
            return;
        }
        if (!withMod) {
            return;
        }
        Identifier id = payload.type().id();
        if (phase == State.CONFIGURATION) {
            var handler = (ClientConfigurationNetworking.ConfigurationPayloadHandler<CustomPacketPayload>)
                    GlobalReceivers.CLIENT_CONFIGURATION.get(id);
            if (handler != null) {
                handler.receive(payload, new ClientConfigurationContext(Minecraft.getInstance(), clientSender));
            }
        } else if (local) {
            var handler = (ClientPlayNetworking.PlayPayloadHandler<CustomPacketPayload>)
                    GlobalReceivers.CLIENT_PLAY.get(id);
            if (handler != null) {
                handler.receive(payload, new ClientPlayContext(Minecraft.getInstance(), clientSender));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void receiveOnServer(State phase, CustomPacketPayload payload) {
        if (state != phase) {
            return;
        }
        Identifier id = payload.type().id();
        if (phase == State.CONFIGURATION) {
            var handler = (ServerConfigurationNetworking.ConfigurationPacketHandler<CustomPacketPayload>)
                    GlobalReceivers.SERVER_CONFIGURATION.get(id);
            if (handler != null) {
                handler.receive(payload, new ServerConfigurationContext(server, configurationListener, serverSender));
            }
        } else if (gameListener != null) {
            var handler = (ServerPlayNetworking.PlayPayloadHandler<CustomPacketPayload>)
                    GlobalReceivers.SERVER_PLAY.get(id);
            if (handler != null) {
                handler.receive(payload, new ServerPlayContext(server, gameListener.player, serverSender));
            }
        }
    }

    /** Runs deliveries in order; one posted while another runs waits for it to finish. */
    private static void post(Runnable delivery) {
        MAILBOX.add(delivery);
        if (draining) {
            return;
        }
        draining = true;
        try {
            Runnable next;
            while ((next = MAILBOX.poll()) != null) {
                try {
                    next.run();
                } catch (RuntimeException e) {
                    LOGGER.error("A network receiver failed", e);
                }
            }
        } finally {
            draining = false;
        }
    }

    private record ServerPlayContext(MinecraftServer server, ServerPlayer player, PacketSender responseSender)
            implements ServerPlayNetworking.Context {
    }

    private record ServerConfigurationContext(MinecraftServer server,
                                              ServerConfigurationPacketListenerImpl packetListener,
                                              PacketSender responseSender)
            implements ServerConfigurationNetworking.Context {
    }

    private record ClientPlayContext(Minecraft client, PacketSender responseSender)
            implements ClientPlayNetworking.Context {
    }

    private record ClientConfigurationContext(Minecraft client, PacketSender responseSender)
            implements ClientConfigurationNetworking.Context {
    }
}
