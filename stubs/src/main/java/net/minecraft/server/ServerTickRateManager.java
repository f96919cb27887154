// Stand-in for the game's net.minecraft.server.ServerTickRateManager (the frozen flag only).
package net.minecraft.server;

public class ServerTickRateManager {
    private boolean frozen;

    public boolean isFrozen() {
        return frozen;
    }

    public void setFrozen(boolean frozen) {
        this.frozen = frozen;
    }
}
