// Stand-in for the game's net.minecraft.commands.CommandSourceStack (who runs a command, where, and where replies go).
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final Consumer<Component> output;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final PermissionSet permissions;
    private final ServerLevel level;
    private final Vec3 position;
    private final Vec2 rotation;
    private final String textName;

    public CommandSourceStack(Consumer<Component> output, MinecraftServer server, ServerPlayer player,
            PermissionSet permissions, ServerLevel level, Vec3 position, Vec2 rotation, String textName) {
        this.output = output;
        this.server = server;
        this.player = player;
        this.permissions = permissions;
        this.level = level;
        this.position = position;
        this.rotation = rotation;
        this.textName = textName;
    }

    /** The server console: every permission, at the world spawn, replies printed to standard output. */
    public static CommandSourceStack console(MinecraftServer server) {
        BlockPos spawn = server.getRespawnData().pos();
        ServerLevel level = server.getLevel(server.getRespawnData().dimension());
        return new CommandSourceStack(
                message -> System.out.println("[console] " + message.getString()),
                server, null, PermissionSet.ALL_PERMISSIONS,
                level != null ? level : server.overworld(),
                new Vec3(spawn.getX(), spawn.getY(), spawn.getZ()), new Vec2(0f, 0f), "Server");
    }

    /** A player: the player's rights, place and facing; replies go to the player's chat. */
    public static CommandSourceStack player(ServerPlayer player) {
        ServerLevel level = player.level();
        return new CommandSourceStack(
                player::sendSystemMessage, level.getServer(), player,
                permission -> player.permissions().hasPermission(permission),
                level, player.position(), new Vec2(player.getXRot(), player.getYRot()), player.getScoreboardName());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** The player running the command, or null for the console. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public PermissionSet permissions() {
        return permissions;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    /** Pitch in {@code x}, yaw in {@code y}. */
    public Vec2 getRotation() {
        return rotation;
    }

    /**
     * Sends the line to this source; with {@code broadcastToOps} also to the other online operators,
     * as a grey {@code [name: line]}.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        Component line = message.get();
        output.accept(line);
        if (!broadcastToOps) {
            return;
        }
        Component admin = Component.literal("[" + textName + ": ").append(line).append(Component.literal("]"))
                .withStyle(ChatFormatting.GRAY).withStyle(ChatFormatting.ITALIC);
        for (ServerPlayer other : server.getPlayerList().getPlayers()) {
            if (other != player && other.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER)) {
                other.sendSystemMessage(admin);
            }
        }
    }

    public void sendFailure(Component message) {
        output.accept(Component.empty().append(message).withStyle(ChatFormatting.RED));
    }
}
