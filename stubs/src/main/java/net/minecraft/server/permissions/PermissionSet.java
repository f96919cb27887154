// Stand-in for the game's net.minecraft.server.permissions.PermissionSet (what a player or source may do).
package net.minecraft.server.permissions;

@FunctionalInterface
public interface PermissionSet {
    PermissionSet NO_PERMISSIONS = permission -> false;
    PermissionSet ALL_PERMISSIONS = permission -> true;

    boolean hasPermission(Permission permission);

    /** The rights of an operator of the given level (level ALL for a player who is no operator). */
    static PermissionSet forLevel(PermissionLevel level) {
        return permission -> level.isEqualOrHigherThan(permission.level());
    }
}
