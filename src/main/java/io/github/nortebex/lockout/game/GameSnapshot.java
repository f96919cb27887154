package io.github.nortebex.lockout.game;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.Team;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.world.level.storage.LevelData;

/**
 * Everything a running lockout game needs to survive a server restart.
 *
 * @param board                the board goals
 * @param claims               claims keyed by cell index
 * @param started              whether the game has started
 * @param prepared             the players that are prepared
 * @param matchPoint           whether match point has been reached
 * @param winners              the winning teams
 * @param progress             the goals' progress as JSON
 * @param spawn                the saved spawn, if any
 * @param outTeams             the teams that are out; absent in a save reads as none
 * @param resuming             whether the game is resuming; absent in a save reads as false
 */
public record GameSnapshot(
    GameState state,
    GameSettings settings,
    List<TeamId> teams,
    List<BoardGoal.Snapshot> board,
    Map<Integer, Claim> claims,
    long elapsedTicks,
    int countdownTicks,
    boolean started,
    Set<UUID> prepared,
    boolean matchPoint,
    List<TeamId> winners,
    List<JsonElement> progress,
    Optional<LevelData.RespawnData> spawn,
    List<TeamId> outTeams,
    boolean resuming
) {
    /** Claims keyed the way JSON forces them, by a stringified cell index. */
    private static final Codec<Map<Integer, Claim>> CLAIMS_CODEC = Codec.unboundedMap(
        Codec.STRING.xmap(Integer::parseInt, String::valueOf), Claim.CODEC
    );

    /**
     * The field names here are the save format, so renaming one breaks reading older saves. Only
     * spawn, out_teams and resuming may be absent: a missing out_teams reads as an empty list and
     * a missing resuming as false, and any other missing field fails the decode. Claims are
     * written with string keys, so cell 7 becomes "7" and is parsed back with parseInt. The
     * builder passes values to the constructor in group order, so a new field must sit in its
     * matching position. A group takes at most 16 fields, and this one has 15.
     */
    public static final Codec<GameSnapshot> CODEC = RecordCodecBuilder.create(value -> value.group(
        GameState.CODEC.fieldOf("state").forGetter(GameSnapshot::state),
        GameSettings.CODEC.fieldOf("settings").forGetter(GameSnapshot::settings),
        Team.ID_CODEC.listOf().fieldOf("teams").forGetter(GameSnapshot::teams),
        BoardGoal.Snapshot.CODEC.listOf().fieldOf("board").forGetter(GameSnapshot::board),
        CLAIMS_CODEC.fieldOf("claims").forGetter(GameSnapshot::claims),
        Codec.LONG.fieldOf("elapsed_ticks").forGetter(GameSnapshot::elapsedTicks),
        Codec.INT.fieldOf("countdown_ticks").forGetter(GameSnapshot::countdownTicks),
        Codec.BOOL.fieldOf("started").forGetter(GameSnapshot::started),
        UUIDUtil.CODEC_SET.fieldOf("prepared").forGetter(GameSnapshot::prepared),
        Codec.BOOL.fieldOf("match_point").forGetter(GameSnapshot::matchPoint),
        Team.ID_CODEC.listOf().fieldOf("winners").forGetter(GameSnapshot::winners),
        BoardGoal.JSON_TEXT.listOf().fieldOf("progress").forGetter(GameSnapshot::progress),
        LevelData.RespawnData.CODEC.optionalFieldOf("spawn").forGetter(GameSnapshot::spawn),
        Team.ID_CODEC.listOf().optionalFieldOf("out_teams", List.of()).forGetter(GameSnapshot::outTeams),
        Codec.BOOL.optionalFieldOf("resuming", false).forGetter(GameSnapshot::resuming)
    ).apply(value, GameSnapshot::new));
}
