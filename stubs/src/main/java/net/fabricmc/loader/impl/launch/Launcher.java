// The launcher: does the game's and the Fabric loader's part of a start, and no more. It reads fabric.mod.json,
// calls the mod's entry points, runs the stand-in server and the one in-process client, and answers lines read
// from standard input, printing what each player receives.
package net.fabricmc.loader.impl.launch;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.impl.client.HudLayers;
import net.fabricmc.fabric.impl.networking.InProcessConnection;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Launcher {
    private static boolean initialized;

    private final Path runDir;
    private final PrintStream out;
    /** Joined players by name, with whether they have the mod, in join order; kept across a restart. */
    private final Map<String, Boolean> joined = new LinkedHashMap<>();
    private final Set<String> operators = new LinkedHashSet<>();
    private final Map<String, InProcessConnection> connections = new HashMap<>();
    private final Map<UUID, String> bossBarsSeen = new HashMap<>();
    private MinecraftServer server;

    public Launcher(Path runDir, PrintStream out) {
        this.runDir = runDir;
        this.out = out;
    }

    public static void main(String[] args) throws IOException {
        Launcher launcher = new Launcher(Path.of(System.getProperty("lockout.runDir", "run")), System.out);
        launcher.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            if (!launcher.handle(line.strip())) {
                break;
            }
        }
        launcher.stop();
    }

    /** Calls the entry points once per JVM, as the loader does, then starts the server on the run folder's world. */
    public void start() {
        System.setProperty("lockout.runDir", runDir.toString());
        if (!initialized) {
            initialized = true;
            BuiltInRegistries.bootStrap();
            FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                    .forEach(ClientModInitializer::onInitializeClient);
            Minecraft.getInstance().reloadResourcePacks();
        }
        server = new MinecraftServer(runDir.resolve("world"));
        server.start();
        // Players joined before a restart reconnect at once, keeping their mod choice; a real
        // server waits for each client to connect again.
        joined.forEach(this::connect);
        flush();
    }

    public void stop() {
        server.stop();
        connections.clear();
        Minecraft.getInstance().player = null;
        flush();
    }

    public MinecraftServer server() {
        return server;
    }

    /** Answers one line; false on quit. */
    public boolean handle(String line) {
        String[] words = line.split(" ");
        try {
            if (line.startsWith("/")) {
                server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line);
            } else if (words[0].endsWith(":") && words.length > 1) {
                ServerPlayer player = player(words[0].substring(0, words[0].length() - 1));
                server.getCommands().performPrefixedCommand(CommandSourceStack.player(player),
                        line.substring(words[0].length()).strip());
            } else {
                switch (words[0]) {
                    case "join" -> {
                        joined.put(words[1], !(words.length > 2 && words[2].equals("vanilla")));
                        connect(words[1], joined.get(words[1]));
                    }
                    case "leave" -> {
                        joined.remove(words[1]);
                        InProcessConnection connection = connections.remove(words[1]);
                        if (connection != null) {
                            connection.disconnect(Component.literal("Left the game"));
                        }
                    }
                    case "op" -> {
                        operators.add(words[1]);
                        player(words[1]).setPermissions(PermissionSet.forLevel(PermissionLevel.GAMEMASTERS));
                    }
                    case "tick" -> {
                        for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                            server.tick();
                            Minecraft.getInstance().tick();
                            flush();
                        }
                    }
                    case "hud" -> {
                        GuiGraphicsExtractor graphics = graphics();
                        HudLayers.extractAll(graphics, DeltaTracker.ZERO);
                        print("hud", graphics);
                    }
                    case "key" -> {
                        KeyMapping key = KeyMapping.all().stream()
                                .filter(mapping -> mapping.getName().equals("key.lockout." + words[1]))
                                .findFirst().orElseThrow(() -> new IllegalArgumentException("No key " + words[1]));
                        // As in the game, a press goes to the open screen, and to the key mappings only without one.
                        Screen open = Minecraft.getInstance().gui.screen();
                        if (open != null) {
                            open.keyPressed(new KeyEvent(key.getKey()));
                        } else {
                            // Only the named mapping gets a click, even if it is unbound or shares
                            // its key with other mappings; in the game a key press clicks every
                            // mapping bound to that key, as the static KeyMapping.click(int) does.
                            key.click();
                        }
                        Minecraft.getInstance().tick();
                        printScreen();
                    }
                    case "escape" -> {
                        Screen open = Minecraft.getInstance().gui.screen();
                        if (open != null) {
                            open.keyPressed(new KeyEvent(InputConstants.KEY_ESCAPE));
                        }
                        printScreen();
                    }
                    case "click" -> {
                        Screen screen = screen();
                        screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                                words[3].equals("right") ? 1 : 0), false);
                        flush();
                        printScreen();
                    }
                    case "use" -> use(words.length > 1 ? Integer.parseInt(words[1]) : -1);
                    case "inventory" -> {
                        ServerPlayer player = player(words[1]);
                        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                            ItemStack stack = player.getInventory().getItem(slot);
                            if (!stack.isEmpty()) {
                                out.println("slot " + slot + ": " + stack.getCount() + " "
                                        + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " \""
                                        + stack.getHoverName().getString() + "\"");
                            }
                        }
                    }
                    case "restart" -> {
                        stop();
                        start();
                        operators.forEach(name -> player(name).setPermissions(
                                PermissionSet.forLevel(PermissionLevel.GAMEMASTERS)));
                    }
                    case "quit" -> {
                        return false;
                    }
                    default -> out.println("Unknown line: " + line);
                }
            }
        } catch (RuntimeException e) {
            out.println("Failed: " + e);
        }
        flush();
        return true;
    }

    private void connect(String name, boolean withMod) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        // Only the first modded player becomes the one in-process client and Minecraft's player;
        // later players and vanilla ones get only a server-side connection, whereas in the game
        // every player runs a client of its own.
        boolean first = withMod && InProcessConnection.client().isEmpty();
        InProcessConnection connection = first
                ? InProcessConnection.connectClient(server, profile)
                : InProcessConnection.connect(server, profile, withMod);
        if (connection.state() == InProcessConnection.State.DISCONNECTED) {
            out.println(name + " was refused: " + connection.disconnectReason().getString());
            joined.remove(name);
            return;
        }
        connections.put(name, connection);
        if (first) {
            Minecraft.getInstance().player = connection.player();
        }
        out.println(name + " joined" + (first ? " (the in-process client)" : ""));
    }

    private ServerPlayer player(String name) {
        InProcessConnection connection = connections.get(name);
        if (connection == null || connection.player() == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        // A respawn makes a new player object, so it is looked up again each time.
        return server.getPlayerList().getPlayer(connection.profile().id());
    }

    /**
     * The client's player uses the item in hand, after selecting the given hotbar slot if one is given (-1 for none):
     * the client's callbacks first, then the server's use.
     */
    private void use(int slot) {
        ServerPlayer player = player(Minecraft.getInstance().player.getGameProfile().name());
        if (slot >= 0) {
            player.getInventory().setSelectedSlot(slot);
        }
        Level clientLevel = new Level(player.level().dimension(), true);
        // The client's callbacks see the client's own copy of the player, holding what the server's player holds.
        Player clientPlayer = new Player(clientLevel, player.getGameProfile());
        clientPlayer.setItemInHand(InteractionHand.MAIN_HAND, player.getItemInHand(InteractionHand.MAIN_HAND).copy());
        InteractionResult client = UseItemCallback.EVENT.invoker().interact(clientPlayer, clientLevel,
                InteractionHand.MAIN_HAND);
        if (client == InteractionResult.PASS) {
            // When the client's callbacks pass, the server's use runs in this same call; in the
            // game the client sends a use-item packet that the server handles later on its own
            // thread.
            player.gameMode.useItem(player, player.level(), player.getItemInHand(InteractionHand.MAIN_HAND),
                    InteractionHand.MAIN_HAND);
        }
        flush();
        if (Minecraft.getInstance().gui.screen() != null) {
            printScreen();
        }
    }

    private Screen screen() {
        Screen screen = Minecraft.getInstance().gui.screen();
        if (screen == null) {
            throw new IllegalStateException("No screen is open");
        }
        return screen;
    }

    private GuiGraphicsExtractor graphics() {
        var window = Minecraft.getInstance().getWindow();
        return new GuiGraphicsExtractor(window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    private void printScreen() {
        Screen screen = Minecraft.getInstance().gui.screen();
        if (screen == null) {
            out.println("screen: none");
            return;
        }
        GuiGraphicsExtractor graphics = graphics();
        screen.extractRenderState(graphics, 0, 0, 0.0F);
        print("screen " + screen.getClass().getSimpleName(), graphics);
    }

    private void print(String what, GuiGraphicsExtractor graphics) {
        out.println(what + ": " + graphics.drawn().size() + " drawn");
        graphics.drawn().forEach(drawn -> out.println("  " + drawn));
    }

    /** Prints what each connected player received since the last flush. */
    private void flush() {
        for (Map.Entry<String, InProcessConnection> entry : connections.entrySet()) {
            ServerPlayer player = entry.getValue().player() == null ? null
                    : server.getPlayerList().getPlayer(entry.getValue().profile().id());
            if (player == null) {
                continue;
            }
            String name = entry.getKey();
            player.takeSystemMessages().forEach(message -> out.println(name + " chat: " + message.getString()));
            for (Packet<?> packet : player.connection.takeReceived()) {
                switch (packet) {
                    case ClientboundSetTitleTextPacket title -> out.println(name + " title: " + title.text().getString());
                    case ClientboundSetSubtitleTextPacket subtitle ->
                            out.println(name + " subtitle: " + subtitle.text().getString());
                    case ClientboundSoundPacket sound -> out.println(name + " sound: " + sound.sound().value().location());
                    default -> {
                    }
                }
            }
        }
        for (ServerBossEvent bar : ServerBossEvent.live()) {
            // A change of name is printed; the progress moves every tick and is shown with it.
            String state = bar.isVisible() && !bar.getPlayers().isEmpty() ? bar.getName().getString() : "hidden";
            if (!state.equals(bossBarsSeen.put(bar.getId(), state))) {
                String shown = state + " (" + Math.round(bar.getProgress() * 100) + "%)";
                bar.getPlayers().forEach(player -> out.println(player.getGameProfile().name() + " boss bar: " + shown));
            }
        }
    }
}
