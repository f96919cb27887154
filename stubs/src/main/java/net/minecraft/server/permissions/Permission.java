// Stand-in for the game's net.minecraft.server.permissions.Permission (a named right tied to an operator level).
package net.minecraft.server.permissions;

public record Permission(String id, PermissionLevel level) {
}
