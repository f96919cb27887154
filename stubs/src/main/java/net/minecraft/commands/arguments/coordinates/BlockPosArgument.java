// Stand-in for the game's net.minecraft.commands.arguments.coordinates.BlockPosArgument (x y z, each a number or ~offset).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    private static final int MAX_HORIZONTAL = 30_000_000;
    private static final int MAX_VERTICAL = 20_000_000;

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    /** The position, refused when it lies outside the world's bounds. */
    public static BlockPos getSpawnablePos(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        if (Math.abs(pos.getX()) >= MAX_HORIZONTAL || Math.abs(pos.getZ()) >= MAX_HORIZONTAL
                || Math.abs(pos.getY()) >= MAX_VERTICAL) {
            throw new CommandSyntaxException("That position is out of the world");
        }
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        Coordinates.Part x = part(reader);
        separator(reader, start);
        Coordinates.Part y = part(reader);
        separator(reader, start);
        Coordinates.Part z = part(reader);
        return new Coordinates(x, y, z);
    }

    private static void separator(StringReader reader, int start) throws CommandSyntaxException {
        if (!reader.canRead() || reader.peek() != ' ' || !reader.canRead(2)) {
            reader.setCursor(start);
            throw reader.error("Incomplete position (expected 3 coordinates)");
        }
        reader.skip();
    }

    private static Coordinates.Part part(StringReader reader) throws CommandSyntaxException {
        // Only absolute and ~ parts are read; the game also takes ^ local coordinates, which this
        // parser rejects.
        if (reader.canRead() && reader.peek() == '~') {
            reader.skip();
            boolean offset = reader.canRead() && reader.peek() != ' ';
            return new Coordinates.Part(true, offset ? reader.readDouble() : 0);
        }
        return new Coordinates.Part(false, reader.readInt());
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Always the one relative guess; the game also offers the coordinates of the block the
        // player looks at.
        return SharedSuggestionProvider.suggest(List.of("~ ~ ~"), builder);
    }
}
