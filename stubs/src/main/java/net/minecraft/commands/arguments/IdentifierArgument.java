// Stand-in for the game's net.minecraft.commands.arguments.IdentifierArgument (a namespaced id such as lockout:mine_iron).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {
    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    @Override
    public Identifier parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readWord();
        Identifier id = text.isEmpty() ? null : Identifier.tryParse(text);
        if (id == null) {
            reader.setCursor(start);
            throw reader.error("Invalid ID '" + text + "'");
        }
        return id;
    }
}
