/*
 * Describes the lockout board that goes from server to client: an optional Board with the game
 * state, grid width, teams with members and scores, every goal with its icons, difficulty and
 * claim, the match-point flag and the winners. Each nested record carries its own StreamCodec.
 * Board.CODEC composes TeamInfo.CODEC and GoalInfo.CODEC as lists, so the wire layout follows each
 * record's field order. An empty Optional, as in EMPTY, means there is no game, and BoardSync
 * builds these payloads from the live game.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.team.TeamColor;
import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.item.ItemStack;

/** Full state of the board: grid layout, goal names and claims, team scores. */
public record BoardStatePayload(Optional<Board> board) implements CustomPacketPayload {

    /**
     * Identifies this payload on the wire; type() returns it so the networking layer can pair the
     * payload with CODEC.
     */
    public static final Type<BoardStatePayload> TYPE = new Type<>(LockoutMod.id("board_state"));

    /**
     * Writes GameState as its ordinal in a VarInt and decodes by indexing values(), so reordering
     * the enum constants changes what the numbers mean, and an index outside the array throws on
     * decode.
     */
    private static final StreamCodec<ByteBuf, GameState> STATE_CODEC = ByteBufCodecs.idMapper(
            i -> GameState.values()[i], GameState::ordinal);

    public record TeamInfo(
            String id,
            String name,
            TeamColor color,
            List<UUID> members,
            int score
    ) {
        public static final StreamCodec<RegistryFriendlyByteBuf, TeamInfo> CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, TeamInfo::id,
                ByteBufCodecs.STRING_UTF8, TeamInfo::name,
                TeamColor.STREAM_CODEC, TeamInfo::color,
                UUIDUtil.STREAM_CODEC.apply(ByteBufCodecs.list()), TeamInfo::members,
                ByteBufCodecs.VAR_INT, TeamInfo::score,
                TeamInfo::new
        );
    }

    public record GoalInfo(
            Component name,
            List<ItemStack> icons,
            int difficulty,
            Optional<String> claimTeam,
            Optional<String> claimPlayer,
            boolean held
    ) {
        /**
         * Shorter form for claims that are not held: held is set to false.
         */
        public GoalInfo(Component name, List<ItemStack> icons, int difficulty,
                        Optional<String> claimTeam, Optional<String> claimPlayer) {
            this(name, icons, difficulty, claimTeam, claimPlayer, false);
        }

        /**
         * Runs for both constructors and for decoding, since CODEC ends in GoalInfo::new, so a
         * goal with zero icons is rejected on the receiving side too; the list is then copied into
         * an immutable one.
         */
        public GoalInfo {
            if (icons.isEmpty()) {
                throw new IllegalArgumentException("A goal needs at least one icon");
            }
            icons = List.copyOf(icons);
        }

        /**
         * Claim team and claim player are each written as a presence flag plus a string, so either
         * can be present without the other.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, GoalInfo> CODEC = StreamCodec.composite(
                ComponentSerialization.TRUSTED_STREAM_CODEC, GoalInfo::name,
                ItemStack.OPTIONAL_STREAM_CODEC.apply(ByteBufCodecs.list()), GoalInfo::icons,
                ByteBufCodecs.VAR_INT, GoalInfo::difficulty,
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), GoalInfo::claimTeam,
                ByteBufCodecs.optional(ByteBufCodecs.STRING_UTF8), GoalInfo::claimPlayer,
                ByteBufCodecs.BOOL, GoalInfo::held,
                GoalInfo::new
        );
    }

    public record Board(
            GameState state,
            int width,
            List<TeamInfo> teams,
            List<GoalInfo> goals,
            boolean matchPoint,
            List<String> winners
    ) {
        /**
         * Teams and goals are written in list order, so the client sees goals in the same index
         * order BoardSync used when it built the list.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, Board> CODEC = StreamCodec.composite(
                STATE_CODEC, Board::state,
                ByteBufCodecs.VAR_INT, Board::width,
                TeamInfo.CODEC.apply(ByteBufCodecs.list()), Board::teams,
                GoalInfo.CODEC.apply(ByteBufCodecs.list()), Board::goals,
                ByteBufCodecs.BOOL, Board::matchPoint,
                ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), Board::winners,
                Board::new
        );

        /**
         * Linear search by team id that returns the first match, so duplicate ids resolve to the
         * earlier team, and an unknown id gives empty.
         */
        public Optional<TeamInfo> team(String id) {
            return teams.stream().filter(t -> t.id().equals(id)).findFirst();
        }

        /**
         * Finds the first team whose member list contains the player; a player listed in two teams
         * resolves to the earlier one, and an unknown player gives empty.
         */
        public Optional<TeamInfo> teamOf(UUID player) {
            return teams.stream().filter(t -> t.members().contains(player)).findFirst();
        }
    }

    /**
     * Shared payload with no board, meaning no game exists.
     */
    public static final BoardStatePayload EMPTY = new BoardStatePayload(Optional.empty());

    /**
     * Wraps Board.CODEC in an optional, so an empty payload is just a single false presence flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BoardStatePayload> CODEC = StreamCodec.composite(
            ByteBufCodecs.optional(Board.CODEC), BoardStatePayload::board,
            BoardStatePayload::new
    );

    @Override
    public Type<BoardStatePayload> type() {
        return TYPE;
    }
}
