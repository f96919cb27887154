package io.github.nortebex.lockout.team;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.TextColor;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** The colour a team renders in. */
public enum TeamColor {
    BLACK(ChatFormatting.BLACK, net.minecraft.world.scores.TeamColor.BLACK),
    DARK_BLUE(ChatFormatting.DARK_BLUE, net.minecraft.world.scores.TeamColor.DARK_BLUE),
    DARK_GREEN(ChatFormatting.DARK_GREEN, net.minecraft.world.scores.TeamColor.DARK_GREEN),
    DARK_AQUA(ChatFormatting.DARK_AQUA, net.minecraft.world.scores.TeamColor.DARK_AQUA),
    DARK_RED(ChatFormatting.DARK_RED, net.minecraft.world.scores.TeamColor.DARK_RED),
    DARK_PURPLE(ChatFormatting.DARK_PURPLE, net.minecraft.world.scores.TeamColor.DARK_PURPLE),
    GOLD(ChatFormatting.GOLD, net.minecraft.world.scores.TeamColor.GOLD),
    GRAY(ChatFormatting.GRAY, net.minecraft.world.scores.TeamColor.GRAY),
    DARK_GRAY(ChatFormatting.DARK_GRAY, net.minecraft.world.scores.TeamColor.DARK_GRAY),
    BLUE(ChatFormatting.BLUE, net.minecraft.world.scores.TeamColor.BLUE),
    GREEN(ChatFormatting.GREEN, net.minecraft.world.scores.TeamColor.GREEN),
    AQUA(ChatFormatting.AQUA, net.minecraft.world.scores.TeamColor.AQUA),
    RED(ChatFormatting.RED, net.minecraft.world.scores.TeamColor.RED),
    LIGHT_PURPLE(ChatFormatting.LIGHT_PURPLE, net.minecraft.world.scores.TeamColor.LIGHT_PURPLE),
    YELLOW(ChatFormatting.YELLOW, net.minecraft.world.scores.TeamColor.YELLOW),
    WHITE(ChatFormatting.WHITE, net.minecraft.world.scores.TeamColor.WHITE);

    /** The vanilla names a team colour wore when it was a {@code DyeColor}. */
    private static final Map<String, TeamColor> LEGACY_DYE_NAMES = Map.of(
            "orange", GOLD, "magenta", LIGHT_PURPLE, "pink", LIGHT_PURPLE,
            "light_blue", AQUA, "lime", GREEN, "light_gray", GRAY,
            "cyan", DARK_AQUA, "purple", DARK_PURPLE, "brown", DARK_RED
    );

    /**
     * Dye colours whose team-colour meaning differs from the same-named chat
     * colour: {@code green} was dark green and {@code gray} dark gray.
     */
    private static final Map<String, TeamColor> DYE_ONLY_MEANINGS = Map.of(
            "green", DARK_GREEN, "gray", DARK_GRAY
    );

    /** The current encoding: the chat-colour name. */
    public static final Codec<TeamColor> CODEC = Codec.STRING.comapFlatMap(name -> parse(name)
            .<DataResult<TeamColor>>map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "Unknown team color: " + name)), TeamColor::id);

    /** Accepts the chat-colour names plus every {@code DyeColor} value name. */
    public static final Codec<TeamColor> LEGACY_CODEC = Codec.STRING.comapFlatMap(name -> parseDye(name)
            .<DataResult<TeamColor>>map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "Unknown team color: " + name)), TeamColor::id);

    /**
     * Sends the ordinal, so both sides need the same constant order. Reordering or inserting
     * constants changes the wire format. An index outside 0..15 makes values()[i] throw.
     */
    public static final StreamCodec<ByteBuf, TeamColor> STREAM_CODEC = ByteBufCodecs
            .idMapper(i -> values()[i], Enum::ordinal);

    private final ChatFormatting formatting;
    private final net.minecraft.world.scores.TeamColor scoreboardColor;

    TeamColor(ChatFormatting formatting, net.minecraft.world.scores.TeamColor scoreboardColor) {
        this.formatting = formatting;
        this.scoreboardColor = scoreboardColor;
    }

    /**
     * This is the persisted and parsed form, e.g. DARK_BLUE becomes "dark_blue". Renaming a
     * constant changes saved data.
     */
    public String id() {
        return this.name().toLowerCase(Locale.ROOT);
    }

    public ChatFormatting formatting() {
        return this.formatting;
    }

    public net.minecraft.world.scores.TeamColor scoreboardColor() {
        return this.scoreboardColor;
    }

    public TextColor textColor() {
        return this.scoreboardColor.textColor();
    }

    public int rgb() {
        return this.scoreboardColor.rgb();
    }

    /** Every team colour id. */
    public static List<String> ids() {
        // In declaration order.
        return Arrays.stream(values()).map(TeamColor::id).toList();
    }

    /** Resolves an id, falling back to the legacy dye-colour names. */
    public static Optional<TeamColor> parse(String name) {
        Optional<TeamColor> chat = byId(name);
        // Chat ids win. A dye name is consulted only when no chat id matches, so "green" gives
        // GREEN here.
        return chat.isPresent() ? chat : Optional.ofNullable(LEGACY_DYE_NAMES.get(name));
    }

    /** Like {@link #parse}, but reads each dye colour name with its dye meaning. */
    public static Optional<TeamColor> parseDye(String name) {
        // Checked before parse because "green" and "gray" are also chat ids, and parse would give
        // GREEN and GRAY instead of the dye meanings.
        TeamColor dye = DYE_ONLY_MEANINGS.get(name);
        return dye != null ? Optional.of(dye) : parse(name);
    }

    /** Resolves an id to a team colour, e.g. {@code "blue"}. */
    public static Optional<TeamColor> byId(String name) {
        // Exact, case-sensitive match: "Blue" finds nothing.
        return Arrays.stream(values()).filter(color -> color.id().equals(name)).findFirst();
    }
}
