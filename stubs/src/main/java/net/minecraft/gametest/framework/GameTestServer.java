// Stand-in for the game's net.minecraft.gametest.framework.GameTestServer (a server that runs game tests).
package net.minecraft.gametest.framework;

import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;

public class GameTestServer extends MinecraftServer {
    public GameTestServer(Path worldFolder) {
        super(worldFolder);
    }
}
