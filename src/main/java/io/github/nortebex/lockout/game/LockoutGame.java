/*
 * Runs one Lockout match as a small state machine: the server tick drives the clock through
 * COUNTDOWN and RUNNING, events from participants reach each open goal's tracker, and trackers
 * report back through a per-goal GoalContext that records claims. Every claim change re-runs the
 * fixed catch-up win condition over scores, held claims and open goals, which can announce match
 * point, mark teams out or end the game. Leader goals are re-sampled every running tick and can
 * change hands while held. State changes after construction go through setState so the world
 * freeze follows them, and snapshot and restore round-trip the whole match, bringing a game caught
 * mid-play back paused.
 */
package io.github.nortebex.lockout.game;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.mojang.serialization.DataResult;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.BoardGenerator;
import io.github.nortebex.lockout.core.CatchUpWinCondition;
import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.core.WinCondition;
import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.trigger.GoalContext;
import io.github.nortebex.lockout.goal.trigger.LeaderTracker;
import io.github.nortebex.lockout.goal.trigger.Tracker;
import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelData;

/**
 * One match of Lockout: its board, claims, clock and {@linkplain GameState state}. Resuming from a
 * pause always runs a fixed {@link #RESUME_COUNTDOWN_SECONDS}-second countdown, during which
 * participants stay frozen until {@code GO!}.
 *
 * <p>A game is created by {@link #create} or rebuilt by {@link #restore}. Whenever the state changes,
 * the world is frozen or unfrozen to match it.
 */
public final class LockoutGame {
    /** The length of the fixed countdown that follows every resume. */
    public static final int RESUME_COUNTDOWN_SECONDS = 10;

    private final GameManager manager;
    /**
     * Always the catch-up rule; announceOutTeams also calls CatchUpWinCondition directly, so the
     * two must agree.
     */
    private final WinCondition winCondition = CatchUpWinCondition.INSTANCE;
    private final GameSettings settings;
    private final List<TeamId> teams;
    private final List<BoardGoal> board;
    /** Index-parallel to {@link #board}; a goal's tracker is discarded once it is claimed outright. */
    private final Tracker[] trackers;
    /**
     * A TreeMap keeps claims ordered by board index; a key is present only while the goal is
     * claimed, so claims.size() is the claimed-goal count used by winState.
     */
    private final Map<Integer, Claim> claims = new TreeMap<>();
    private final GameClock clock;
    /** The spawn point of the game. */
    private final LevelData.RespawnData spawn;
    /**
     * UUIDs of players already prepared, so syncPlayer prepares each participant only once per
     * game, including across restores.
     */
    private final Set<UUID> prepared = new HashSet<>();
    private GameState state;
    /**
     * Set by the first go() and never cleared, so only the initial start heals players.
     */
    private boolean started;
    /**
     * True between resume() and the following go(); distinguishes a resume countdown from the
     * opening one.
     */
    private boolean resuming;
    /**
     * Only ever set here, so match point is announced at most once per game.
     */
    private boolean matchPoint;
    private List<TeamId> winners = List.of();
    /**
     * Insertion-ordered so teams stay in the order they were declared out.
     */
    private final Set<TeamId> outTeams = new LinkedHashSet<>();

    private LockoutGame(
            GameManager manager, GameState state,
            GameSettings settings, List<TeamId> teams, List<BoardGoal> board, GameClock clock,
            LevelData.RespawnData spawn) {
        this.manager = manager;
        this.state = state;
        this.settings = settings;
        this.teams = List.copyOf(teams);
        this.board = List.copyOf(board);
        this.clock = clock;
        this.spawn = spawn;
        // Every goal starts with a fresh tracker; restore then nulls or reloads them.
        this.trackers = new Tracker[board.size()];
        for (var i = 0; i < board.size(); i++) {
            trackers[i] = board.get(i).trigger().createTracker();
        }
    }

    static LockoutGame create(
            GameManager manager, GameSettings settings,
            List<TeamId> teams, List<BoardGoal> board,
            LevelData.RespawnData spawn) {
        // The limit is passed on in minutes here, while restore converts it to ticks for the
        // GameClock constructor.
        var time = settings.timeLimitMinutes().isPresent()
                ? OptionalLong.of(settings.timeLimitMinutes().getAsInt())
                : OptionalLong.empty();
        var clock = GameClock.withLimitMinutes(time);
        clock.startCountdown(settings.startTime());
        return new LockoutGame(manager, GameState.COUNTDOWN,
                settings, teams, board, clock, spawn);
    }

    public GameState state() {
        return state;
    }

    public GameSettings settings() {
        return settings;
    }

    public List<TeamId> teams() {
        return teams;
    }

    public int width() {
        // Throws if the board size has no valid width; restore rejects such boards up front.
        return BoardGenerator.widthOf(board.size()).orElseThrow();
    }

    public List<BoardGoal> board() {
        return board;
    }

    /** Every claimed goal by its board index. */
    public Map<Integer, Claim> claims() {
        return Collections.unmodifiableMap(claims);
    }

    public Optional<Claim> claim(int index) {
        return Optional.ofNullable(claims.get(index));
    }

    public GameClock clock() {
        return clock;
    }

    public LevelData.RespawnData spawn() {
        return spawn;
    }

    public boolean isMatchPoint() {
        return matchPoint;
    }

    public List<TeamId> winners() {
        return winners;
    }

    /** Every team's score, including teams holding nothing. Derived from the claims alone. */
    public Map<TeamId, Integer> scores() {
        // Every team starts at zero so teams with no claims still appear, in the order of the
        // teams list.
        Map<TeamId, Integer> scores = new LinkedHashMap<>();
        teams.forEach(t -> scores.put(t, 0));
        // Held leader claims count as one point each, just like outright claims.
        claims.values().forEach(claim -> scores.merge(claim.team(), 1, Integer::sum));
        return scores;
    }

    /** The held claims per team, as counted by the win condition. */
    public Map<TeamId, Integer> held() {
        // Unlike scores(), teams without a held claim are absent rather than zero.
        Map<TeamId, Integer> held = new LinkedHashMap<>();
        claims.values()
                .stream()
                .filter(Claim::held)
                .forEach(claim -> held.merge(claim.team(), 1, Integer::sum));
        return held;
    }

    /** Whether a goal is a hold-the-most goal, tracked by a {@link LeaderTracker}. */
    public boolean isLeaderGoal(int index) {
        // False once the tracker is discarded, so a leader goal handed out by give() stops
        // counting as one.
        return trackers[index] instanceof LeaderTracker;
    }

    public int score(TeamId team) {
        return scores().getOrDefault(team, 0);
    }

    public Optional<TeamId> teamOf(UUID player) {
        // A player on a manager team that is not playing in this game gets no team here and so is
        // not a participant.
        return manager.teams().teamOf(player).map(Team::id).filter(teams::contains);
    }

    public Optional<Tracker> tracker(int index) {
        return Optional.ofNullable(trackers[index]);
    }

    /** Progress of a goal that still has a tracker, JSON null otherwise. */
    public JsonElement progress(int index) {
        return trackers[index] != null ? trackers[index].saveProgress() : JsonNull.INSTANCE;
    }

    public boolean isParticipant(UUID player) {
        return teamOf(player).isPresent();
    }

    /** Whether a player is a participant held still by the current state. */
    public boolean isFrozen(ServerPlayer player) {
        return state.freezes() && isParticipant(player.getUUID());
    }

    public boolean wasPrepared(UUID player) {
        return prepared.contains(player);
    }

    public boolean isResumeCountdown() {
        return state == GameState.COUNTDOWN && resuming;
    }

    /** Teams that are mathematically out of contention. */
    public Set<TeamId> outTeams() {
        return Collections.unmodifiableSet(outTeams);
    }

    void tick() {
        switch (state) {
            case COUNTDOWN -> {
                // tickCountdown reports the end of the countdown; only then does play start.
                if (clock.tickCountdown()) { go(); }
                else {
                    var ticks = clock.countdownTicks();
                    // Announces whole seconds in the last 60 ticks; at 20 ticks per second, ticks
                    // 60, 40 and 20 announce 3, 2 and 1.
                    if (ticks <= 60 && ticks % GameClock.TICKS_PER_SECOND == 0) {
                        manager.announcer().countdown(ticks / GameClock.TICKS_PER_SECOND);
                    }
                }
            }
            case RUNNING -> {
                var timeUp = clock.tickRunning();
                // Leader goals are re-sampled before the time-up check, and may end the game,
                // hence the state re-check below.
                checkLeaders();
                if (timeUp && state == GameState.RUNNING) {
                    manager.announcer().timeUp();
                    // At time up the win condition sees isTimeUp true and decides on the current
                    // standing.
                    evaluate();
                }
            }
            default -> { }
        }
    }

    /**
     * Runs up to {@code ticks} ticks while the game is running; every tenth tick also sends a player
     * tick for each online participant.
     */
    public void fastForward(int ticks) {
        // Stops as soon as the game leaves RUNNING, e.g. when a claim ends it; fastForward(25)
        // runs 25 ticks and two rounds of player ticks, after ticks 10 and 20.
        for (var simulated = 1; simulated <= ticks; simulated++) {
            if (state != GameState.RUNNING) {
                return;
            }
            tick();
            if (simulated % 10 != 0) {
                continue;
            }
            for (var player : manager.onlineParticipants(this)) {
                handle(new LockoutEvent.PlayerTick(player));
            }
        }
    }

    /**
     * All state changes after construction pass here so the world freeze always matches
     * state.freezes().
     */
    private void setState(GameState state) {
        this.state = state;
        manager.world().freeze(state.freezes());
    }

    private void go() {
        setState(GameState.RUNNING);
        // A pause during the opening countdown leaves started false, so that first go still heals.
        var first = !started;
        started = true;
        resuming = false;
        // Healing is only done on the first go, so resuming after a pause does not restore health.
        for (var player : manager.onlineParticipants(this)) {
            Freeze.remove(player);
            if (first) {
                Preparation.heal(player);
            }
        }
        manager.announcer().go();
        manager.changed();
    }

    // ----- participants -----

    /** Applies per-player state that tracks the game, such as the freeze and first-join preparation. */
    void syncPlayer(ServerPlayer player) {
        var participant = isParticipant(player.getUUID());
        // Preparation happens once per player, lazily, the first time they are synced while the
        // state is active.
        if (participant && state.isActive() && !(prepared.contains(player.getUUID()))) {
            prepare(player);
        }
        if (participant && state.freezes()) {
            Freeze.apply(player);
        } else if (Freeze.isApplied(player)) {
            Freeze.remove(player);
        }
    }

    /** Prepares the player and lets every open goal's tracker know about it. */
    private void prepare(ServerPlayer player) {
        Preparation.prepare(player);
        for (var tracker : trackers) {
            if (tracker != null) {
                // Lets open trackers take a baseline for the player; claimed goals with null
                // trackers are skipped.
                tracker.onPrepared(player);
            }
        }
        // Recorded and marked dirty so a restart does not prepare the same player again.
        prepared.add(player.getUUID());
        manager.markDirty();
    }

    // ----- evaluation -----

    void handle(LockoutEvent event) {
        if (state == GameState.RUNNING && isParticipant(event.player().getUUID())) {
            // The loop also stops if a claim made by an earlier tracker ends the game, so later
            // trackers never see the event afterwards.
            for (var i = 0; i < trackers.length && state == GameState.RUNNING; i += 1) {
                var tracker = trackers[i];
                if (tracker != null) {
                    tracker.handle(event, context(i));
                }
            }
        }
    }

    /**
     * Each context is bound to one board index, so a tracker can only claim its own goal.
     */
    private GoalContext context(int index) {
        return new GoalContext() {
            @Override
            public void complete(ServerPlayer player) {
                LockoutGame.this.complete(index, player);
            }

            @Override
            public void completeForTeam(TeamId team, ServerPlayer actor) {
                LockoutGame.this.completeForTeam(index, team);
            }

            @Override
            public void progressChanged() {
                manager.markDirty();
            }

            @Override
            public Optional<TeamId> otherTeam(ServerPlayer player) {
                var team = teamOf(player.getUUID());
                // Only defined for two-team games; with three or more teams there is no single
                // other team.
                if (team.isEmpty() || teams.size() != 2) {
                    return Optional.empty();
                }
                return teams.stream().filter(other -> !(other.equals(team.get()))).findFirst();
            }

            @Override
            public boolean areOpponents(ServerPlayer player, ServerPlayer other) {
                var team = teamOf(player.getUUID());
                var otherTeam = teamOf(other.getUUID());
                // Players without a team are never opponents, even of each other.
                return team.isPresent() && otherTeam.isPresent() && !(team.equals(otherTeam));
            }

            @Override
            public long runningTicks() {
                return clock.elapsedTicks();
            }

            @Override
            public boolean isParticipant(ServerPlayer player) {
                return LockoutGame.this.isParticipant(player.getUUID());
            }

            @Override
            public Optional<TeamId> team(ServerPlayer player) {
                return teamOf(player.getUUID());
            }

            @Override
            public Set<UUID> opponents(ServerPlayer player) {
                var team = teamOf(player.getUUID());
                Set<UUID> opponents = new HashSet<>();
                // Empty for a player with no team; otherwise the UUIDs of every member of every
                // other playing team, online or not.
                team.ifPresent(own -> teams.stream()
                        .filter(other -> !other.equals(own))
                        .forEach(other -> manager.teams().get(other)
                                .ifPresent(found -> opponents.addAll(found.members().keySet()))));
                return opponents;
            }
        };
    }

    /** Awards {@code index} to {@code player}'s team if the game is running and the goal is unclaimed. */
    void complete(int index, ServerPlayer player) {
        var team = teamOf(player.getUUID());
        // Guards make completion idempotent: a second completion of the same goal, or one after
        // the game has ended, is ignored.
        if (state != GameState.RUNNING || claims.containsKey(index) || team.isEmpty()) {
            return;
        }
        claims.put(index, new Claim(team.get(), Optional.of(player.getUUID()),
                Optional.of(player.getScoreboardName()), clock.elapsedTicks()));
        // An outright claim is final, so its tracker is dropped and receives no further events.
        trackers[index] = null;
        var claimingTeam = manager.teams().get(team.get()).orElseThrow();
        // The score line is built after the claim is stored, so it already includes this point.
        manager.announcer().claimed(
                Component.literal(player.getScoreboardName()), claimingTeam, board.get(index).name(),
                Announcer.scoreLine(scores(), manager.teams()::get),
                ownTeam(team.get()), otherTeams(team.get()));
        manager.changed();
        evaluate();
    }

    /** Awards {@code index} to a whole team if the game is running and the goal is unclaimed. */
    void completeForTeam(int index, TeamId team) {
        // Teams not in this game are rejected, unlike give(), which does not check.
        if (state != GameState.RUNNING || claims.containsKey(index) || !teams.contains(team)) {
            return;
        }
        // No player is recorded, so the announcement names the team instead.
        claims.put(index, new Claim(team, Optional.empty(), Optional.empty(), clock.elapsedTicks()));
        trackers[index] = null;
        var claimingTeam = manager.teams().get(team).orElseThrow();
        manager.announcer().claimed(Announcer.teamName(claimingTeam), claimingTeam,
                board.get(index).name(),
                Announcer.scoreLine(scores(), manager.teams()::get),
                ownTeam(team), otherTeams(team));
        manager.changed();
        evaluate();
    }

    /** Samples every leader goal and re-elects the holder of a changed one. */
    private void checkLeaders() {
        var participants = manager.onlineParticipants(this);
        // Stops early if a take ends the game partway through the leader goals.
        for (var i = 0; i < trackers.length && state == GameState.RUNNING; i += 1) {
            if (trackers[i] instanceof LeaderTracker tracker) {
                var changed = false;
                var context = context(i);
                for (var player : participants) {
                    // The non-short-circuit |= makes sure every online participant is measured,
                    // even after one change is found.
                    changed |= tracker.measure(player, context);
                }
                if (changed) {
                    manager.markDirty();
                    checkLeader(i, tracker);
                }
            }
        }
    }

    /**
     * Re-elects the holder of one leader goal from each team's best player with a value above zero.
     * An unheld goal goes to a single, untied leader. A rival team's player strictly above the holding
     * team's best takes the goal; otherwise, a better player within the holding team takes over the claim.
     */
    private void checkLeader(int index, LeaderTracker tracker) {
        // Ties within a team keep the player seen first, since only a strictly higher value
        // replaces the current best.
        var best = new LinkedHashMap<TeamId, UUID>();
        for (var player : tracker.players()) {
            var team = teamOf(player);
            if (team.isPresent() && tracker.value(player) > 0) {
                var current = best.get(team.get());
                if (current == null || tracker.value(player) > tracker.value(current)) {
                    best.put(team.get(), player);
                }
            }
        }
        var holder = claims.get(index);
        // With no holder the goal is given only to a unique top value: bests of 5 and 5 claim
        // nothing, while 6 and 5 give it to the team at 6.
        if (holder == null) {
            // Elected by a lead that does not tie.
            best.values()
                    .stream()
                    .max(Comparator.comparingInt(tracker::value))
                    .filter(player -> best.values()
                            .stream()
                            .filter(other -> tracker.value(other) == tracker.value(player))
                            .count() == 1)
                    .ifPresent(player -> take(index, teamOf(player).orElseThrow(),
                            player, playerName(player)));
            return;
        }
        // A holding team with no player above zero counts as 0, so any positive rival value takes
        // the goal, while the holder keeps it if no one is above zero.
        var holding = Optional.ofNullable(best.get(holder.team())).map(tracker::value).orElse(0);
        // A rival must beat the holding team strictly: holder at 4 and rival at 4 keeps the claim,
        // rival at 5 takes it.
        var challenger = best.entrySet()
                .stream()
                .filter(entry -> !entry.getKey().equals(holder.team()) && tracker.value(entry.getValue()) > holding)
                .map(Map.Entry::getValue)
                .max(Comparator.comparingInt(tracker::value));
        // The in-team handover keeps the original claim tick and neither announces nor evaluates,
        // since the team and score stay the same.
        if (challenger.isPresent()) {
            var player = challenger.get();
            take(index, teamOf(player).orElseThrow(), player, playerName(player));
        } else if (best.containsKey(holder.team())
                && !(holder.player().equals(Optional.of(best.get(holder.team()))))
                && holding > holder.player().map(tracker::value).orElse(0)) {
            // Within the team, the claim now highlights the leading player.
            var player = best.get(holder.team());
            claims.put(index, new Claim(holder.team(), Optional.of(player),
                    Optional.of(playerName(player)), holder.gameTick(), true));
            manager.changed();
        }
    }

    /**
     * Prefers the online player's scoreboard name, then a name saved on any claim for that UUID,
     * then the UUID string itself.
     */
    private String playerName(UUID player) {
        return manager.players()
                .stream()
                .filter(p -> p.getUUID().equals(player))
                .findFirst()
                .map(Player::getScoreboardName)
                .or(() -> claims.values()
                        .stream()
                        .filter(c -> c.player().equals(Optional.of(player)))
                        .findFirst()
                        .flatMap(Claim::playerName))
                .orElse(player.toString());
    }

    private void take(int index, TeamId team, UUID player, String name) {
        // Leader claims are marked held and keep their tracker, so the goal can be taken again;
        // the claim tick is reset to now.
        claims.put(index, new Claim(team, Optional.of(player), Optional.of(name),
                clock.elapsedTicks(), true));
        var taking = manager.teams().get(team).orElseThrow();
        var scores = Announcer.scoreLine(scores(), manager.teams()::get);
        manager.announcer().claimed(Component.literal(name), taking,
                board.get(index).name(), scores, ownTeam(team), otherTeams(team));
        manager.changed();
        evaluate();
    }

    /** Gives a goal to a team, replacing any previous claim; the goal's tracker is discarded. */
    Optional<Claim> give(int index, TeamId team) {
        // Replaces any existing claim outright and discards the tracker even for a leader goal, so
        // the goal can no longer change hands.
        var previous = claims.put(index, new Claim(team, Optional.empty(), Optional.empty(),
                clock.elapsedTicks()));
        trackers[index] = null;
        manager.announcer().given(manager.teams().get(team).orElseThrow(), board.get(index).name());
        manager.changed();
        // Evaluation only runs while the game is active, so a goal given after the end does not
        // re-run end().
        if (state.isActive()) {
            evaluate();
        }
        return Optional.ofNullable(previous);
    }

    /** Removes a claim, returning the goal to its open state. */
    Optional<Claim> removeClaim(int index) {
        // The new tracker starts from scratch, so any progress made before the claim is gone.
        var previous = claims.remove(index);
        if (previous != null) {
            // A returned goal starts over with a fresh tracker.
            trackers[index] = board.get(index).trigger().createTracker();
            manager.announcer().claimRemoved(board.get(index).name());
            manager.changed();
        }
        return Optional.ofNullable(previous);
    }

    /** Predicate for members of the given team, by {@link #teamOf} lookup. */
    private java.util.function.Predicate<ServerPlayer> ownTeam(TeamId team) {
        // Players with no team match neither this predicate nor otherTeams.
        return p -> teamOf(p.getUUID()).equals(Optional.of(team));
    }

    private java.util.function.Predicate<ServerPlayer> otherTeams(TeamId team) {
        return p -> teamOf(p.getUUID()).map(t -> !t.equals(team)).orElse(false);
    }

    private void evaluate() {
        // Each result is a case of the win condition's result; Winner and Draw end the game,
        // MatchPoint only announces.
        switch (winCondition.evaluate(winState())) {
            case WinCondition.Winner(TeamId team) -> end(List.of(team));
            case WinCondition.Draw(var tied) -> end(List.copyOf(tied));
            case WinCondition.MatchPoint(var leaders) -> {
                // Repeated MatchPoint results from later claims are silent because the flag is
                // never cleared in this class.
                if (!matchPoint) {
                    matchPoint = true;
                    manager.announcer().matchPoint(
                            leaders.stream().map(t -> manager.teams().get(t).orElseThrow()).toList(),
                            clock.isTimeUp());
                    manager.changed();
                }
            }
            case WinCondition.Undecided ignored -> { }
        }
        // Out-team announcements only run while the state is still active after the switch.
        if (state.isActive()) {
            announceOutTeams();
        }
    }

    private void announceOutTeams() {
        var winState = winState();
        for (var team : teams) {
            // Each team is announced out at most once; it stays in outTeams even if later claims
            // would change that.
            if (!outTeams.contains(team) && CatchUpWinCondition.isOut(winState, team)) {
                outTeams.add(team);
                manager.teams().get(team).ifPresent(manager.announcer()::teamOut);
                manager.markDirty();
            }
        }
    }

    /**
     * Leader goals are counted from live trackers, so given or outright-claimed goals are
     * excluded.
     */
    private WinCondition.State winState() {
        var leaderGoals = 0;
        for (var i = 0; i < trackers.length; i++) {
            if (isLeaderGoal(i)) {
                leaderGoals++;
            }
        }
        // Open goals are the board minus claimed ones; a 25-goal board with 7 claims has 18 open.
        return new WinCondition.State(scores(), board.size(),
                board.size() - claims.size(), clock.isTimeUp(), held(), leaderGoals);
    }

    /**
     * A single team is a win; any other list, including a tie of two or more, is a draw.
     */
    private void end(List<TeamId> result) {
        setState(GameState.ENDED);
        winners = List.copyOf(result);
        var teams = result.stream().map(t -> manager.teams().get(t).orElseThrow()).toList();
        if (teams.size() == 1) {
            manager.announcer().winner(
                    teams.getFirst(), p -> teamOf(p.getUUID()).equals(Optional.of(result.getFirst())));
        } else {
            manager.announcer().draw(teams);
        }
        // Brings every player's freeze in line with the ended game.
        manager.players().forEach(this::syncPlayer);
        manager.changed();
    }

    // ----- pause and resume -----

    boolean pause() {
        // Only a running game or one in countdown can pause; pausing an ended or paused game
        // returns false.
        if (state != GameState.RUNNING && state != GameState.COUNTDOWN) {
            return false;
        }
        setState(GameState.PAUSED);
        // Apply the freeze right away.
        manager.onlineParticipants(this).forEach(Freeze::apply);
        manager.announcer().paused();
        manager.changed();
        return true;
    }

    /**
     * The countdown starts over at the fixed length regardless of how far a pre-pause countdown
     * had got.
     */
    boolean resume() {
        if (state != GameState.PAUSED) {
            return false;
        }
        setState(GameState.COUNTDOWN);
        resuming = true;
        // go() clears resuming when this countdown ends and skips healing because started is
        // already true.
        clock.startCountdown(RESUME_COUNTDOWN_SECONDS);
        manager.announcer().resuming(RESUME_COUNTDOWN_SECONDS);
        manager.changed();
        return true;
    }

    /** Called after a restore that caught the game mid-play: it comes back paused. */
    void onRestored() {
        if (state == GameState.COUNTDOWN || state == GameState.RUNNING) {
            setState(GameState.PAUSED);
            manager.markDirty();
        }
    }

    // ----- persistence -----

    GameSnapshot snapshot() {
        // Progress is index-parallel to the board, with JSON null for each discarded tracker.
        List<JsonElement> progress = new ArrayList<>();
        for (var tracker : trackers) {
            progress.add(tracker != null ? tracker.saveProgress() : JsonNull.INSTANCE);
        }
        // Claims are passed as the live map, and spawn is wrapped so restore can fall back when it
        // is missing.
        return new GameSnapshot(state, settings, teams,
                board.stream().map(BoardGoal::snapshot).toList(), claims,
                clock.elapsedTicks(), clock.countdownTicks(),
                started, prepared, matchPoint, winners, progress, Optional.of(spawn),
                List.copyOf(outTeams), resuming);
    }

    static DataResult<LockoutGame> restore(
            GameManager manager, GameSnapshot snapshot, HolderLookup.Provider registries) {
        // Checked first so width() can never throw on a restored game.
        if (BoardGenerator.widthOf(snapshot.board().size()) .isEmpty()) {
            return DataResult.error(() -> "Stored board has %d goals, not a square of 3-7"
                    .formatted(snapshot.board().size()));
        }
        List<BoardGoal> board = new ArrayList<>();
        for (var goal : snapshot.board()) {
            // Decoding stops at the first bad goal and fails the whole restore, naming that goal.
            var decoded = BoardGoal.decode(goal, registries);
            if (decoded.isError()) {
                return DataResult.error(() -> "Goal %s: %s"
                        .formatted(goal.goal(), decoded.error().orElseThrow().message()));
            }
            board.add(decoded.getOrThrow());
        }
        // The constructor takes ticks, so a 30-minute limit becomes 30 * 60 * TICKS_PER_SECOND;
        // 60L keeps the product in long arithmetic.
        var time = snapshot.settings().timeLimitMinutes().isPresent()
                ? OptionalLong.of(snapshot.settings().timeLimitMinutes().getAsInt() * 60L * GameClock.TICKS_PER_SECOND)
                : OptionalLong.empty();
        var clock = new GameClock(time, snapshot.elapsedTicks(), snapshot.countdownTicks());
        // The stored state is set directly without setState, so the world freeze is left to
        // onRestored and later syncs.
        var game = new LockoutGame(manager, snapshot.state(),
                snapshot.settings(), snapshot.teams(),
                board, clock, snapshot.spawn().orElseGet(() -> manager.world().worldSpawn()));
        // Fields are copied straight from the snapshot, so match point and out teams are not
        // announced again.
        game.claims.putAll(snapshot.claims());
        game.started = snapshot.started();
        game.resuming = snapshot.resuming();
        game.prepared.addAll(snapshot.prepared());
        game.matchPoint = snapshot.matchPoint();
        game.winners = List.copyOf(snapshot.winners());
        game.outTeams.addAll(snapshot.outTeams());
        // Outright claims need no tracker; every other goal resumes its stored progress.
        for (var i = 0; i < game.trackers.length; i++) {
            // Outright claims drop their tracker; held leader claims keep theirs and reload
            // progress so they can still be contested.
            if (game.claims.containsKey(i) && !game.claims.get(i).held()) {
                game.trackers[i] = null;
            } else if (i < snapshot.progress().size()) {
                try {
                    game.trackers[i].loadProgress(snapshot.progress().get(i));
                } catch (RuntimeException e) {
                    LockoutMod.LOGGER.warn("Couldn't restore the progress of goal {}, it starts over",
                            board.get(i).id(), e);
                }
            }
        }
        return DataResult.success(game);
    }
}
