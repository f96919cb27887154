// Stand-in for the game's net.minecraft.server.permissions.Permissions (the permissions the code checks).
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission("commands.gamemaster", PermissionLevel.GAMEMASTERS);

    private Permissions() {
    }
}
