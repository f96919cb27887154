// Stand-in for the game's net.minecraft.server.network.ServerConfigurationPacketListenerImpl: a joining client's configuration phase.
package net.minecraft.server.network;

import com.mojang.authlib.GameProfile;

import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;

/** The task queue and the link to the client live in the Fabric stand-in's connection; this forwards to it. */
public class ServerConfigurationPacketListenerImpl {
    private final MinecraftServer server;
    private final GameProfile owner;
    private final InProcessConnection connection;

    public ServerConfigurationPacketListenerImpl(MinecraftServer server, GameProfile owner, InProcessConnection connection) {
        this.server = server;
        this.owner = owner;
        this.connection = connection;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameProfile getOwner() {
        return owner;
    }

    public void send(Packet<?> packet) {
        connection.sendPacketToClient(packet);
    }

    public void addTask(ConfigurationTask task) {
        connection.addTask(task);
    }

    public void completeTask(ConfigurationTask.Type type) {
        connection.completeTask(type);
    }

    public void disconnect(Component reason) {
        connection.disconnect(reason);
    }
}
