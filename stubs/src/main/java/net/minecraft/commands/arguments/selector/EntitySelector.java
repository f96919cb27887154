// Stand-in for the game's net.minecraft.commands.arguments.selector.EntitySelector (player name or @a/@p/@r/@s, no filters).
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public final class EntitySelector {
    public static final List<String> SELECTORS = List.of("@a", "@p", "@r", "@s");

    private final String text;

    private EntitySelector(String text) {
        this.text = text;
    }

    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        // Only the four selectors and plain names of up to 16 characters pass here, while the game
        // also accepts @e and player UUIDs.
        boolean valid = text.startsWith("@")
                ? SELECTORS.contains(text)
                : !text.isEmpty() && text.length() <= 16 && text.chars().allMatch(c -> c == '_'
                        || c >= '0' && c <= '9' || c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z');
        if (!valid) {
            reader.setCursor(start);
            throw reader.error(text.startsWith("@")
                    ? "Unknown selector '" + text + "' (use @a, @p, @r or @s)"
                    : "Invalid player name '" + text + "'");
        }
        return new EntitySelector(text);
    }

    /** The online players this selector names; throws if there are none. */
    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = source.getServer().getPlayerList().getPlayers();
        List<ServerPlayer> found = switch (text) {
            case "@a" -> List.copyOf(online);
            case "@s" -> source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@r" -> online.isEmpty() ? List.of()
                    : List.of(online.get(ThreadLocalRandom.current().nextInt(online.size())));
            case "@p" -> online.stream()
                    .filter(player -> player.level() == source.getLevel())
                    .min(Comparator.comparingDouble(player -> distanceSqr(player, source.getPosition())))
                    .stream().toList();
            default -> online.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(text)).toList();
        };
        // Throws when nothing matches, whereas in the game findPlayers returns an empty list and
        // EntityArgument.getPlayers throws.
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found;
    }

    private static double distanceSqr(ServerPlayer player, Vec3 to) {
        double dx = player.getX() - to.x;
        double dy = player.getY() - to.y;
        double dz = player.getZ() - to.z;
        return dx * dx + dy * dy + dz * dz;
    }
}
