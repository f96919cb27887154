// Stand-in for the game's net.minecraft.server.dedicated.DedicatedServer (a server without a local player).
package net.minecraft.server.dedicated;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class DedicatedServer extends MinecraftServer {
    public DedicatedServer(Path worldFolder) {
        super(worldFolder);
    }

    @Override
    public boolean isDedicatedServer() {
        return true;
    }
}
