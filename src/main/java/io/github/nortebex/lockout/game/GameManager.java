/*
 * Runs Lockout on each Minecraft server. Each server gets one manager, which holds the lobby,
 * starts and stops games, tracks goal states and decides what each player may do. Static Fabric
 * callbacks pass ticks, joins, respawns, attacks, block and item use and damage to every manager
 * whose server matches the event's. A start either commits at once or parks a PendingStart while
 * an asynchronous spot search runs; the result is brought back onto the server thread with
 * nextTick and dropped unless that same PendingStart is still current. Lasting state lives in
 * LockoutData, which is marked dirty on changes, and updateRole applies game mode, invulnerability
 * and lobby items only when a player's role or lobby mode changed.
 */
package io.github.nortebex.lockout.game;

import com.mojang.datafixers.util.Either;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.core.BoardGenerator;
import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.core.GenerationContext;
import io.github.nortebex.lockout.core.GoalCandidate;
import io.github.nortebex.lockout.core.GoalConditions;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;
import io.github.nortebex.lockout.goal.AreaRequirement;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.GoalDefinition;
import io.github.nortebex.lockout.goal.GoalLoader;
import io.github.nortebex.lockout.goal.GoalRegistry;
import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.Team;
import io.github.nortebex.lockout.team.TeamManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.LongSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.protocol.game.ServerboundClientCommandPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.Stats;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

/**
 * Runs Lockout on one server: the lobby, starting and stopping games, and the rules for players. The
 * global Fabric callbacks registered in {@link #registerEvents} dispatch to the managers of the event's
 * server through {@link #MANAGERS}.
 */
public final class GameManager {
    /** The one manager per server, registered in {@link #registerEvents} and removed on stop. */
    private static final Map<MinecraftServer, GameManager> SERVER_MANAGERS = new ConcurrentHashMap<>();
    /** Every live manager, for dispatching the global Fabric callbacks below. */
    private static final List<GameManager> MANAGERS = new CopyOnWriteArrayList<>();

    /** The fewest teams a game can be played with. */
    public static final int MIN_TEAMS = 2;
    /** The most teams a game can be played with. */
    public static final int MAX_TEAMS = 4;
    /** How long a request to stop a running game waits for its confirmation. */
    public static final long STOP_CONFIRM_MILLIS = 30_000;
    /** The command-source key used by non-player senders. */
    public static final String SERVER_SOURCE = "server";
    /** Longest the new area may take to prepare before the start is treated as failed. */
    public static final long START_TIMEOUT_MILLIS = 120_000;

    private final MinecraftServer server;
    private final LockoutData data;
    /**
     * Called again on every use through goals() and generateBoard, so each use sees whatever
     * registry the supplier returns at that moment rather than one captured at construction.
     */
    private final Supplier<GoalRegistry> goals;
    /**
     * Decides both which online players this manager governs and which world operations it
     * performs; a none scope governs nobody.
     */
    private final Scope scope;

    /** Which players this manager governs, and the world it controls. */
    public record Scope(Predicate<ServerPlayer> players, WorldControl world) {
        /**
         * Governs every online player and drives the real server world through ServerWorldControl;
         * registerEvents uses this for every server except game test servers.
         */
        public static Scope server(MinecraftServer server) {
            return new Scope(player -> true, new ServerWorldControl(server));
        }

        /**
         * Governs no player and does no world work, so a manager on a game test server exists but
         * restricts and relocates nobody.
         */
        public static Scope none(MinecraftServer server) {
            return new Scope(player -> false, WorldControl.none(server));
        }
    }

    /** Everything player-facing leaves through here. */
    private final Announcer announcer;
    /**
     * Kept in a field so that close unregisters the very listener instance the constructor
     * registered.
     */
    private final Consumer<LockoutEvent> eventListener = this::onEvent;
    /**
     * Run by changed() and by onTeamsChanged, after the data is marked dirty and the boss bar is
     * updated.
     */
    private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
    /** Notified when the goals that can be rolled may have changed. */
    private final List<Runnable> catalogListeners = new CopyOnWriteArrayList<>();
    /** Which mechanics were last applied per player, so refreshes only touch those whose role changed. */
    private final Map<UUID, AppliedRole> appliedRoles = new ConcurrentHashMap<>();
    /** Picks the areas and spots players are sent to when a game starts. */
    private final Relocation relocation = new Relocation();
    /**
     * One generator shared by picking areas, rolling the board and filling custom boards, so a
     * start draws all its randomness from one sequence.
     */
    private final Random random = new Random();

    /**
     * Null means everyone is in the lobby. A non-null game may still be inactive, which is why
     * hasActiveGame also checks its state.
     */
    private LockoutGame game;
    /** A start waiting on a relocation or the area search. */
    private PendingStart pendingStart;
    /**
     * Replaceable through setDragonAlive; read both during generation and when conditions are
     * listed, so both always agree on the dragon.
     */
    private BooleanSupplier dragonAlive;
    /**
     * Replaceable through setAreaChecker; its searches() counter is sampled around each generation
     * to log how many area searches that generation did.
     */
    private AreaChecker areaChecker;
    /** Per command source: when its confirmation for stopping a running game stops being valid. */
    private final Map<String, Long> pendingStops = new ConcurrentHashMap<>();
    /** Injectable clock for the stop confirmation and the start timeout. */
    private LongSupplier millis = System::currentTimeMillis;

    /**
     * Must run on the server thread with the overworld loaded, since it reads server.overworld()
     * and teleports nothing but touches every online player's role. A stored game that can't be
     * restored is logged and dropped, and the manager then comes up in the lobby.
     */
    public GameManager(final MinecraftServer server, final LockoutData data,
                       final Supplier<GoalRegistry> goals, final Scope scope) {
        this.server = server;
        this.data = data;
        this.goals = goals;
        this.dragonAlive = () -> DragonState.alive(server);
        this.scope = scope;
        this.announcer = new Announcer(this::players);
        this.areaChecker = new AreaChecker(server.overworld());
        // Teams are pushed to the world and the change listener is attached before any game is
        // restored, so a restored game starts from synced teams.
        scope.world().syncTeams(data.teams());
        data.teams().addChangeListener(this::onTeamsChanged);

        // The game field is set before onRestored runs, so anything onRestored calls back into
        // this manager already sees the restored game.
        data.storedGame().ifPresent(snapshot ->
            LockoutGame.restore(this, snapshot, server.registryAccess())
                .ifSuccess(restored -> { game = restored; restored.onRestored(); })
                .ifError(error ->
                    LockoutMod.LOGGER.error("Couldn't restore the Lockout game, it was removed: {}", error.message())));
        // Gives the data a supplier of the current game's snapshot, so whatever game is current
        // when the data asks is the one captured, and an empty Optional while in the lobby.
        data.attach(() -> Optional.ofNullable(game).map(LockoutGame::snapshot));
        // Without a game the lobby world is built; with one, the world gets the restored game's
        // settings and freeze state instead.
        if (game == null) {
            setUpLobbyWorld();
        } else {
            scope.world().restoreGame(game.settings());
            scope.world().freeze(game.state().freezes());
        }
        // joined is true, so every online player's mechanics are applied even though appliedRoles
        // is empty and nothing could compare equal anyway.
        players().forEach(player -> updateRole(player, true, false));
        announcer.updateBossBar(Optional.ofNullable(game));
        // Event registration and joining MANAGERS come last, so the global callbacks only reach
        // this manager once its setup is done.
        LockoutEvents.register(eventListener);
        MANAGERS.add(this);
    }

    /**
     * Empty before the server has started and after it has stopped.
     */
    public static Optional<GameManager> find(final MinecraftServer server) {
        return Optional.ofNullable(SERVER_MANAGERS.get(server));
    }

    /** For callers that expect Lockout to run on the server; a missing manager throws. */
    public static GameManager get(final MinecraftServer server) {
        final GameManager manager = SERVER_MANAGERS.get(server);
        if (manager == null)
            throw new IllegalStateException("Lockout isn't running on this server");
        return manager;
    }

    /**
     * Removal from SERVER_MANAGERS is done by the stop callback before this runs. Clearing
     * pendingStart makes any search that finishes later return early, because its completion
     * compares against its own PendingStart.
     */
    public void close() {
        announcer.bossBar().removeAllPlayers();
        pendingStart = null;
        LockoutEvents.unregister(eventListener);
        MANAGERS.remove(this);
    }

    public MinecraftServer server() {
        return server;
    }

    public TeamManager teams() {
        return data.teams();
    }

    public GameSettings settings() {
        return data.settings();
    }

    /**
     * Catalog listeners fire only when the time limit or PvP changes, as those two feed the
     * requiresTimeLimit and requiresPvp conditions and the GenerationContext. Example: switching
     * the time limit from empty to 30 minutes fires them; changing only the board size does not.
     */
    public void setSettings(final GameSettings settings) {
        final boolean catalogChanged = !settings.timeLimitMinutes().equals(data.settings().timeLimitMinutes())
            || settings.pvp() != data.settings().pvp();
        data.setSettings(settings);
        if (catalogChanged) catalogChanged();
    }

    public Optional<LockoutGame> game() {
        return Optional.ofNullable(game);
    }

    /**
     * A game that exists but is no longer active blocks nothing here, so checkStart lets a new
     * start replace it.
     */
    public boolean hasActiveGame() {
        return game != null && game.state().isActive();
    }

    public GoalRegistry goals() {
        return goals.get();
    }

    Announcer announcer() {
        return announcer;
    }

    public ServerBossEvent bossBar() {
        return announcer.bossBar();
    }

    WorldControl world() {
        return scope.world();
    }

    public void addChangeListener(final Runnable listener) {
        changeListeners.add(listener);
    }

    /** Fires when the goals that can be rolled may have changed: goal states, settings or teams. */
    public void addCatalogListener(final Runnable listener) {
        catalogListeners.add(listener);
    }

    private void catalogChanged() {
        catalogListeners.forEach(Runnable::run);
    }

    /** Saves, updates the boss bar and notifies the change listeners. */
    void changed() {
        markDirty();
        announcer.updateBossBar(Optional.ofNullable(game));
        changeListeners.forEach(Runnable::run);
    }

    void markDirty() {
        data.setDirty();
    }

    /** Re-resolved every call, so a player who logged out is excluded from everything that iterates this. */
    public List<ServerPlayer> players() {
        // Filtered by the scope on each call, so a manager with a none scope always gets an empty
        // list.
        return server.getPlayerList().getPlayers().stream().filter(scope.players()).toList();
    }

    /** Whether this manager's rules apply to the player; out-of-scope players are neither allowed nor restricted here. */
    public boolean governs(final ServerPlayer player) {
        return scope.players().test(player);
    }

    /**
     * Only online players count; a participant who is offline is left out until they join again.
     */
    List<ServerPlayer> onlineParticipants(final LockoutGame game) {
        return players().stream().filter(p -> game.isParticipant(p.getUUID())).toList();
    }

    public boolean isFrozen(final ServerPlayer player) {
        return game != null && game.isFrozen(player);
    }

    /** Without a game everyone is in the lobby; with one, participants play and everyone else spectates. */
    public PlayerRole role(final ServerPlayer player) {
        if (game == null) return PlayerRole.LOBBY;
        return game.isParticipant(player.getUUID()) ? PlayerRole.PLAYABLE : PlayerRole.SPECTATOR;
    }

    /** Freezing outranks the role: a frozen player is allowed nothing. */
    public boolean allows(final ServerPlayer player, final PlayerAction action) {
        // Players outside the scope are always allowed here, so another manager or vanilla decides
        // for them. Example: a governed PLAYABLE player who is frozen is refused every action.
        return !governs(player) || (!isFrozen(player) && roleAllows(player, action));
    }

    /**
     * Lobby permissions depend on the current lobby mode through PlayerAction.allowedIn, so
     * changing the mode changes them at once without touching the player.
     */
    private boolean roleAllows(final ServerPlayer player, final PlayerAction action) {
        return switch (role(player)) {
            case PLAYABLE -> true;
            case SPECTATOR -> false;
            case LOBBY -> action.allowedIn(lobbyMode());
        };
    }

    /**
     * True only for a governed player who may do none of the actions. For a player outside the
     * scope, allows returns true on the first action, so the loop returns false.
     */
    public boolean restricted(final ServerPlayer player) {
        for (final PlayerAction action : PlayerAction.values())
            if (allows(player, action)) return false;
        return governs(player);
    }

    /** Starts with a fully rolled board; results of a deferred start are dropped. */
    public ActionResult start() {
        // Runs a full random board centred on the world spawn; a deferred outcome goes to a no-op
        // consumer and is lost.
        return start(List.of(), Optional.empty(), result -> {});
    }

    /** A start that has to wait reports its outcome through {@code report}. */
    public ActionResult start(final Consumer<ActionResult> report) {
        // Same board as start(), but a deferred success or failure is passed to report on a later
        // tick.
        return start(List.of(), Optional.empty(), report);
    }

    /** Starts with the chosen goals on the board; results of a deferred start are dropped. */
    public ActionResult start(final List<BoardGoal> chosen) {
        // Chosen goals take their slots and the rest of the board is rolled; deferred outcomes are
        // dropped.
        return start(chosen, Optional.empty(), result -> {});
    }

    /** A start that has to wait reports its outcome through {@code report}. */
    public ActionResult start(final List<BoardGoal> chosen, final Consumer<ActionResult> report) {
        // Chosen goals plus a report for a deferred outcome, centred on the world spawn.
        return start(chosen, Optional.empty(), report);
    }

    /**
     * @param origin where the board search and the landing spot are centred when the game doesn't
     * relocate; the world spawn when empty.
     */
    public ActionResult start(final List<BoardGoal> chosen, final Optional<BlockPos> origin,
                              final Consumer<ActionResult> report) {
        // Refused when more goals were chosen than the board has slots; the message names the
        // board by sizeName of the board size.
        if (chosen.size() > data.settings().boardGoals())
            return ActionResult.error("lockout.error.too_many_goals",
                data.settings().boardGoals(), sizeName(data.settings().boardSize()));
        // Only one start may wait at a time; the message points to /lockout stop, which cancels it
        // through requestStop.
        if (pendingStart != null)
            return ActionResult.error("lockout.error.start_preparing", Messages.command("/lockout stop"));
        final Optional<ActionResult> invalid = checkStart();
        if (invalid.isPresent()) return invalid.get();
        final GameSettings settings = data.settings();
        // Deadline is now plus START_TIMEOUT_MILLIS; example: a start at 1 000 ms must finish by
        // 121 000 ms, or checkStartTimeout fails it.
        final PendingStart pending = new PendingStart(settings, chosen, report, millis.getAsLong() + START_TIMEOUT_MILLIS);
        // pendingStart is set before prepareArea so that its completion callback finds its own
        // PendingStart still current. If prepareArea fails at once, the field is cleared again and
        // the error is returned directly instead of through report.
        if (settings.relocate()) {
            final ActionResult preparing = ActionResult.start("lockout.game.preparing_area");
            announcer.chat(Messages.result(preparing));
            pendingStart = pending;
            final Optional<ActionResult> failed = prepareArea(pending, 1);
            if (failed.isPresent()) {
                pendingStart = null;
                return failed.get();
            }
            return preparing.asAnnounced();
        }
        // Without relocation the board and the landing spot are both centred on the caller's
        // origin, or on the world spawn.
        final BlockPos center = origin.orElseGet(() -> world().worldSpawn().pos());
        // The board is generated before any spot is searched, so a generation failure returns at
        // once with nothing pending.
        final Either<List<BoardGoal>, ActionResult> generated = generate(settings, center, chosen);
        if (generated.right().isPresent()) return generated.right().get();
        final List<BoardGoal> board = generated.left().orElseThrow();
        final CompletableFuture<Optional<Relocation.Arrival>> search = relocation.findSpot(server.overworld(), center);
        // A search that is already done commits in this same call, and its result is returned
        // directly; report is never called in that case.
        if (search.isDone()) return arriveNear(pending, center, search, board);
        final ActionResult searching = ActionResult.start("lockout.game.finding_spot");
        announcer.chat(Messages.result(searching));
        pendingStart = pending;
        // The future may complete on another thread, so the commit is moved onto the server thread
        // with nextTick. There it is dropped if a cancel, a timeout or another start replaced
        // pendingStart in the meantime.
        search.whenComplete((arrival, failure) -> nextTick(() -> {
            if (pendingStart != pending) return; // the start was cancelled or failed meanwhile
            pendingStart = null;
            pending.report().accept(arriveNear(pending, center, search, board));
        }));
        return searching.asAnnounced();
    }

    /** The sender's position if it is a player in the overworld. */
    public static Optional<BlockPos> startOrigin(final CommandSourceStack source) {
        // Console senders and players in other dimensions get empty, which makes start fall back
        // to the world spawn.
        if (source.getPlayer() == null || source.getLevel().dimension() != Level.OVERWORLD) return Optional.empty();
        return Optional.of(BlockPos.containing(source.getPosition()));
    }

    /**
     * Only called with a completed future, so join does not block. A failed or cancelled search is
     * logged and treated like finding no spot. The empty relocated argument leaves the area
     * history untouched.
     */
    private ActionResult arriveNear(final PendingStart pending, final BlockPos center,
                                    final CompletableFuture<Optional<Relocation.Arrival>> search, final List<BoardGoal> board) {
        Optional<Relocation.Arrival> arrival;
        try {
            arrival = search.join();
        } catch (final CompletionException | CancellationException e) {
            LockoutMod.LOGGER.error("Couldn't load the area at {}", center.toShortString(), e);
            arrival = Optional.empty();
        }
        if (arrival.isEmpty())
            return ActionResult.error("lockout.error.no_safe_spot_near", center.getX(), center.getY(), center.getZ());
        return commit(pending, Optional.empty(), arrival.get(), board);
    }

    public boolean isPreparing() {
        return pendingStart != null;
    }

    /**
     * Clears pendingStart so the outstanding search result is dropped when it arrives; the waiting
     * start's report is not called, only the chat announcement goes out.
     */
    private ActionResult cancelStart() {
        pendingStart = null;
        final ActionResult cancelled = ActionResult.stop("lockout.game.start_cancelled");
        announcer.chat(Messages.result(cancelled));
        return cancelled.asAnnounced();
    }

    /**
     * Runs once per second from tick. failStart clears pendingStart, so a search that finishes
     * after the deadline finds a different or null value and does nothing.
     */
    private void checkStartTimeout() {
        final PendingStart pending = pendingStart;
        if (pending != null && millis.getAsLong() > pending.deadline()) {
            LockoutMod.LOGGER.warn("Preparing the new area took longer than {} s, the start failed", START_TIMEOUT_MILLIS / 1000);
            failStart(pending, ActionResult.error("lockout.error.start_timeout", START_TIMEOUT_MILLIS / 1000));
        }
    }

    /** Checked again at commit, since the teams may change while the area is prepared. */
    private Optional<ActionResult> checkStart() {
        if (hasActiveGame()) return Optional.of(ActionResult.error("lockout.error.game_active", Messages.command("/lockout stop")));
        final List<Team> participating = teams().teamsWithMembers();
        if (participating.size() < MIN_TEAMS)
            return Optional.of(ActionResult.error("lockout.error.not_enough_teams", MIN_TEAMS, Messages.command("/lockout team join <team>")));
        if (participating.size() > MAX_TEAMS)
            return Optional.of(ActionResult.error("lockout.error.too_many_teams", MAX_TEAMS, participating.size()));
        for (final Team team : participating) { // every playing team needs someone online
            // getPlayer returning null is taken as offline; the team's members are matched by UUID
            // against the server's whole player list, not only governed players.
            final boolean online = team.members().keySet().stream()
                .anyMatch(uuid -> server.getPlayerList().getPlayer(uuid) != null);
            if (!online) return Optional.of(ActionResult.error("lockout.error.team_offline", Announcer.teamName(team)));
        }
        return Optional.empty();
    }

    /**
     * Rolls boardGoals minus the chosen count and lets CustomBoard.fill merge them with the chosen
     * goals. Example: 25 slots and 3 chosen rolls 22 goals, with the chosen ids excluded from the
     * pool. The left side is the finished board and the right side is the error to report.
     */
    private Either<List<BoardGoal>, ActionResult> generate(final GameSettings settings, final BlockPos center,
                                                           final List<BoardGoal> chosen) {
        announcer.generating();
        final long started = System.nanoTime();
        final int searchesBefore = areaChecker.searches();
        final BoardGenerator.Result<BoardGoal> result = CustomBoard.fill(chosen,
            generateBoard(settings, teams().teamsWithMembers(), center, CustomBoard.ids(chosen), settings.boardGoals() - chosen.size()),
            settings.boardGoals(), random);
        // Logs the time in milliseconds and the number of area searches this generation added,
        // read as the difference of the checker's counter.
        LockoutMod.LOGGER.info("Board generation took {} ms ({} area searches)",
            (System.nanoTime() - started) / 1_000_000L, areaChecker.searches() - searchesBefore);
        return switch (result) {
            case final BoardGenerator.Success<BoardGoal> success -> Either.left(
                success.placements().stream().map(BoardGenerator.Placement::rolled).toList());
            // notEnoughGoals picks the message that names the eligible count against the slots
            // needed; any other failure gets the generic message with the eligible count.
            case final BoardGenerator.Failure<BoardGoal> failure -> Either.right(failure.notEnoughGoals()
                ? ActionResult.error("lockout.error.not_enough_goals", failure.eligibleGoals(),
                sizeName(settings.boardSize()), settings.boardGoals())
                : ActionResult.error("lockout.error.generation_failed", failure.eligibleGoals()));
        };
    }

    /**
     * The order matters. The game must exist before players are synced and roles applied, because
     * role() and syncPlayer read it. Non-participants are reset before updateRole gives them their
     * spectator mechanics. changed() comes last, so the save and the listeners see the finished
     * start.
     */
    private ActionResult begin(final GameSettings settings, final List<BoardGoal> board,
                               final LevelData.RespawnData spawn) {
        final List<Team> participating = teams().teamsWithMembers();
        // Confirmations are cleared because they belong to a stop of an earlier game, not of this
        // one.
        pendingStops.clear(); // confirmations are for a stop of this game, not a future one
        game = LockoutGame.create(this, settings, participating.stream().map(Team::id).toList(), board, spawn);
        world().leaveLobby();
        world().setupGame(settings);
        world().freeze(game.state().freezes());
        players().forEach(game::syncPlayer);
        // players who don't take part get a fresh body
        players().stream().filter(player -> !game.isParticipant(player.getUUID()))
            .forEach(Preparation::resetBody);
        players().forEach(player -> updateRole(player, false, false));
        announcer.starting(settings.startTime());
        changed();
        return ActionResult.ok("lockout.command.start.success");
    }

    /** A start waiting on the area, with what it needs to finish and its deadline. */
    private record PendingStart(GameSettings settings, List<BoardGoal> chosen, Consumer<ActionResult> report,
                                long deadline) {}

    private void nextTick(final Runnable task) {
        // Runs the task on the server thread on a later tick, which is where every search
        // completion in this class is brought back.
        server.schedule(server.wrapRunnable(task));
    }

    /** How many areas a relocating start tries before it gives up. */
    private static final int MAX_AREA_ATTEMPTS = 3;

    /**
     * Picks a center from the area history, the world spawn and the lobby spawn, rolls a board
     * there and searches for a spot. An immediate failure is returned; otherwise empty is returned
     * and the outcome reaches report later. Each retry picks a new center and rolls a new board.
     */
    private Optional<ActionResult> prepareArea(final PendingStart pending, final int attempt) {
        final ServerLevel level = server.overworld();
        final Optional<BlockPos> center = relocation.pickCenter(level, data.areas(), world().worldSpawn().pos(),
            lobbySpawn().pos(), random);
        if (center.isEmpty()) return Optional.of(ActionResult.error("lockout.error.no_area"));
        LockoutMod.LOGGER.info("Preparing a new area at {} (attempt {} of {})",
            center.get().toShortString(), attempt, MAX_AREA_ATTEMPTS);
        final Either<List<BoardGoal>, ActionResult> generated = generate(pending.settings(), center.get(), pending.chosen());
        final Optional<ActionResult> error = generated.right();
        if (error.isPresent()) return error;
        final List<BoardGoal> board = generated.left().orElseThrow();
        // A thrown search and a search that finds no spot are handled alike: both retry until
        // MAX_AREA_ATTEMPTS. Example: attempts 1 and 2 find no spot, attempt 3 finds none either,
        // and the start fails with no_safe_spot naming 3.
        relocation.findSpot(level, center.get()).whenComplete((arrival, failure) -> nextTick(() -> {
            if (pendingStart != pending) return;
            if (failure != null) LockoutMod.LOGGER.error("Couldn't load the area at {}", center.get().toShortString(), failure);
            if (failure == null && arrival.isPresent()) {
                pendingStart = null;
                pending.report().accept(commit(pending, center, arrival.get(), board));
            } else if (attempt < MAX_AREA_ATTEMPTS) {
                LockoutMod.LOGGER.info("No safe spot near {}, trying another area", center.get().toShortString());
                // A retry that fails at once, for lack of an area or a generation failure, ends
                // the start through failStart, since there is no caller left to return to.
                prepareArea(pending, attempt + 1).ifPresent(failed -> failStart(pending, failed));
            } else
                failStart(pending, ActionResult.error("lockout.error.no_safe_spot", MAX_AREA_ATTEMPTS));
        }));
        return Optional.empty();
    }

    /**
     * Clears pendingStart before reporting, so a report that starts a new game does not hit
     * start_preparing.
     */
    private void failStart(final PendingStart pending, final ActionResult error) {
        pendingStart = null;
        pending.report().accept(error);
    }

    /**
     * Re-runs checkStart, since players may have left or switched teams during the search; a
     * failure here leaves the world spawn and players untouched. relocated is present only for
     * relocating starts, which record the move in the area history.
     */
    private ActionResult commit(final PendingStart pending, final Optional<BlockPos> relocated,
                                final Relocation.Arrival arrival, final List<BoardGoal> board) {
        // The teams may have changed while the area was prepared.
        final Optional<ActionResult> invalid = checkStart();
        if (invalid.isPresent()) return invalid.get();

        // The new spawn is in the overworld at the found spot, with both facing angles zero.
        final LevelData.RespawnData spawn = LevelData.RespawnData.of(Level.OVERWORLD, arrival.spot(), 0, 0);
        if (relocated.isPresent()) {
            final LevelData.RespawnData original = world().worldSpawn();
            // Records the move from the old world spawn to the new area, so later joins can tell
            // who missed the relocation.
            data.areas().relocate(new AreaHistory.Area(original.pos(), original), new AreaHistory.Area(relocated.get(), spawn));
            markDirty();
        }
        world().leaveLobby();
        world().setWorldSpawn(spawn);
        // dead players respawn first so they can be moved
        players().stream().filter(LivingEntity::isDeadOrDying).forEach(GameManager::respawnNow);

        // Index i in this order picks the i-th spot of the arrival, so teammates get consecutive
        // spots.
        final List<ServerPlayer> arriving = arrivalOrder();
        for (int i = 0; i < arriving.size(); i++) {
            final ServerPlayer player = arriving.get(i);
            sendTo(player, arrival.spotFor(i), spawn);
            // Marking every moved player as seen keeps onJoin from sending them to the spawn again
            // as if they had missed the relocation.
            data.areas().markSeen(player.getUUID()); // they were brought here, they were not visitors
        }
        return begin(pending.settings(), board, spawn);
    }

    /** Respawns a dead player as if they had pressed the respawn button. */
    private static void respawnNow(final ServerPlayer dead) {
        // Goes through the player's connection handler as if the client had asked to respawn, so
        // the normal respawn logic runs before the player is teleported.
        dead.connection.handleClientCommand(new ServerboundClientCommandPacket(ServerboundClientCommandPacket.Action.PERFORM_RESPAWN));
    }

    /**
     * Members of playing teams come first, team by team in teamsWithMembers order, and then every
     * other online player. Example: teams A {a1, a2} and B {b1} plus an unteamed s give a1, a2,
     * b1, s. Offline members are skipped.
     */
    private List<ServerPlayer> arrivalOrder() {
        final List<ServerPlayer> online = players();
        final List<ServerPlayer> ordered = new ArrayList<>();
        for (final Team team : teams().teamsWithMembers())
            for (final UUID member : team.members().keySet())
                online.stream().filter(player -> player.getUUID().equals(member)).findFirst().ifPresent(ordered::add);
        online.stream().filter(player -> !ordered.contains(player)).forEach(ordered::add); // players on no playing team
        return ordered;
    }

    public AreaHistory areas() {
        return data.areas();
    }

    public Relocation relocation() {
        return relocation;
    }

    /** Replaces the checker board generation uses to judge whether areas are reachable. */
    public void setAreaChecker(final AreaChecker areaChecker) {
        this.areaChecker = areaChecker;
    }

    private BoardGenerator.Result<BoardGoal> generateBoard(final GameSettings settings, final List<Team> participating,
                                                          final BlockPos center, final Set<String> exclude, final int count) {
        // Builds the same GenerationContext as unmetRules, so generation and the listed conditions
        // judge team sizes, time limit, dragon and PvP alike.
        final GoalRegistry registry = goals.get();
        final GenerationContext context = new GenerationContext(
            participating.stream().map(Team::size).toList(),
            settings.timeLimitMinutes().isPresent(), dragonAlive.getAsBoolean(), settings.pvp());
        // With the area check switched off, every area counts as reachable, so no goal is dropped
        // for its area.
        final Predicate<AreaRequirement> areaReachable =
            area -> !settings.areaCheck() || areaChecker.test(area, settings.areaRadius(), center);
        // orElseThrow expects every candidate id to name a goal in the same registry; the registry
        // is read once at the top, so both sides come from the same one.
        final Predicate<GoalCandidate> reachable =
            candidate -> registry.goal(Identifier.parse(candidate.id())).orElseThrow().reachable(areaReachable);
        // A goal that can't be placed logs its error and yields no result, leaving the generator
        // to handle the empty placement.
        final BoardGenerator.ParameterRoller<BoardGoal> roller = (candidate, random) -> {
            final Identifier id = Identifier.parse(candidate.id());
            return BoardGoal.place(id, registry.goal(id).orElseThrow(), random, server.registryAccess(), areaReachable)
                    .ifError(error -> LockoutMod.LOGGER.error("Goal {} can't be placed: {}", id, error.message()))
                    .result();
        };
        // Disabled goals and goals already chosen are taken out of the pool before either way of
        // generating.
        final Set<Identifier> disabled = goalsWithState(GoalState.DISABLED);
        // Goals already chosen for the board are not rolled again.
        final List<GoalCandidate> pool = registry.candidates().stream()
                .filter(c -> !exclude.contains(c.id()) && !disabled.contains(Identifier.parse(c.id()))).toList();
        // With chosen goals, only the missing count is rolled and included goals are not forced.
        // Example: 25 slots and 1 chosen rolls 24 from the pool, included or not. Only a board
        // with nothing chosen takes the branch below that requires included goals.
        if (count < settings.boardGoals())
            return BoardGenerator.generate(pool, settings.boardSize(), count, registry.groupCaps(), settings.boardDifficulty(),
                    context, reachable, roller, random);
        // Included goals are required on the board; the rest of the pool fills the remaining slots.
        final Set<Identifier> included = goalsWithState(GoalState.INCLUDED);
        final List<GoalCandidate> required = pool.stream().filter(c -> included.contains(Identifier.parse(c.id()))).toList();
        return BoardGenerator.generate(pool, required, settings.boardSize(), registry.groupCaps(), settings.boardDifficulty(),
                context, reachable, roller, random);
    }

    /** Every unmet condition is reported, not just the first. */
    public List<Component> unmetConditions(final GoalDefinition definition) {
        // Checks the area around the world spawn.
        return unmetConditions(definition, Optional.empty());
    }

    /** The area is checked around {@code origin}, or the world spawn when empty. */
    public List<Component> unmetConditions(final GoalDefinition definition, final Optional<BlockPos> origin) {
        // Team conditions are checked only when some team has members; with no teams formed, size
        // and count limits are not reported.
        final List<Component> unmet = unmetRules(definition.conditions(), !teams().teamsWithMembers().isEmpty());
        final GameSettings settings = settings();
        // Skipped when the game relocates, since generateBoard then checks areas around the new
        // area's center rather than around this origin.
        final boolean checkArea = settings.areaCheck() && !settings.relocate();
        final BlockPos center = origin.orElseGet(() -> world().worldSpawn().pos());
        if (checkArea && !definition.reachable(area -> areaChecker.test(area, settings.areaRadius(), center)))
            unmet.add(ConditionTexts.area(settings.areaRadius()));
        return unmet;
    }

    /**
     * The same rules as unmetConditions without the area check, so a goal isn't blocked from
     * inclusion by the area around the current spawn.
     */
    public List<Component> notActiveReasons(final GoalDefinition definition) {
        return unmetRules(definition.conditions(), !teams().teamsWithMembers().isEmpty());
    }

    /**
     * Each condition that is present and not met adds its own text, so several can be reported at
     * once. Example: maxTeamSize 2 with teams of 3 and 1 reports the size limit; minTeams 3 with
     * two teams reports the team count.
     */
    private List<Component> unmetRules(final GoalConditions conditions, final boolean teamRules) {
        final List<Component> unmet = new ArrayList<>();
        if (teamRules) {
            final List<Integer> sizes = teams().teamsWithMembers().stream().map(Team::size).toList();
            final GenerationContext context = new GenerationContext(sizes,
                settings().timeLimitMinutes().isPresent(), dragonAlive.getAsBoolean(), settings().pvp());
            if (conditions.maxTeamSize().isPresent() && context.largestTeamSize() > conditions.maxTeamSize().getAsInt())
                unmet.add(ConditionTexts.maxTeamSize(conditions.maxTeamSize().getAsInt()));
            if (conditions.minTeamSize().isPresent() && context.smallestTeamSize() < conditions.minTeamSize().getAsInt())
                unmet.add(ConditionTexts.minTeamSize(conditions.minTeamSize().getAsInt()));
            if (conditions.minTeams().isPresent() && context.teams() < conditions.minTeams().getAsInt())
                unmet.add(ConditionTexts.minTeams(conditions.minTeams().getAsInt()));
            if (conditions.maxTeams().isPresent() && context.teams() > conditions.maxTeams().getAsInt())
                unmet.add(ConditionTexts.maxTeams(conditions.maxTeams().getAsInt()));
        }
        if (conditions.requiresTimeLimit() && settings().timeLimitMinutes().isEmpty())
            unmet.add(ConditionTexts.timeLimit());
        if (conditions.requiresLivingDragon() && !dragonAlive.getAsBoolean())
            unmet.add(ConditionTexts.livingDragon());
        if (conditions.requiresPvp() && !settings().pvp())
            unmet.add(ConditionTexts.pvp());
        return unmet;
    }

    public boolean dragonAlive() {
        return dragonAlive.getAsBoolean();
    }

    public Map<Identifier, GoalState> goalStates() {
        return data.goalStates();
    }

    public GoalState goalState(final Identifier goal) {
        return data.goalState(goal);
    }

    /**
     * Returns a new sorted set each call, so callers may keep or change it without touching the
     * stored states.
     */
    public Set<Identifier> goalsWithState(final GoalState state) {
        return data.goalStates().entrySet().stream().filter(entry -> entry.getValue() == state)
            .map(Map.Entry::getKey).collect(Collectors.toCollection(TreeSet::new));
    }

    public boolean isDisabled(final Identifier goal) {
        return goalState(goal) == GoalState.DISABLED;
    }

    /** Counts only goals that are currently loaded; saved states of unknown goals are kept but don't count. */
    public long loadedGoalsWithState(final GoalState state) {
        final Map<Identifier, GoalDefinition> loaded = goals().goals();
        return goalsWithState(state).stream().filter(loaded::containsKey).count();
    }

    /** The reasons a goal can't be included right now; empty for unknown goals. */
    public List<Component> includeBlockers(final Identifier goal) {
        // Uses notActiveReasons, so the area around the spawn never blocks an inclusion.
        return goals().goal(goal).map(this::notActiveReasons).orElse(List.of());
    }

    /** Skips unknown goals and goals that can't be included; returns how many states changed. */
    public int setGoalStates(final Collection<Identifier> goals, final GoalState state) {
        int changed = 0;
        for (final Identifier goal : goals) {
            if (goals().goal(goal).isEmpty()) continue;
            if (state == GoalState.INCLUDED && !includeBlockers(goal).isEmpty()) continue;
            if (data.setGoalState(goal, state)) changed++;
        }
        if (changed > 0) catalogChanged();
        return changed;
    }

    /**
     * Unknown and already disabled goals are refused with their own messages; an included goal can
     * be disabled, which replaces its inclusion.
     */
    public ActionResult disableGoal(final Identifier goal) {
        if (goals().goal(goal).isEmpty()) return ActionResult.error("lockout.error.unknown_goal", goal.toString());
        if (isDisabled(goal)) return ActionResult.error("lockout.error.goal_already_disabled", Messages.goal(goal.toString()));
        setGoalStates(List.of(goal), GoalState.DISABLED);
        return ActionResult.ok("lockout.command.goal.disable.success", Messages.goal(goal.toString()));
    }

    /**
     * Blockers are checked here to report them, because setGoalStates would skip a blocked goal
     * silently.
     */
    public ActionResult includeGoal(final Identifier goal) {
        if (goals().goal(goal).isEmpty()) return ActionResult.error("lockout.error.unknown_goal", goal.toString());
        if (goalState(goal) == GoalState.INCLUDED)
            return ActionResult.error("lockout.error.goal_already_included", Messages.goal(goal.toString()));
        final List<Component> blockers = includeBlockers(goal);
        if (!blockers.isEmpty())
            return ActionResult.error("lockout.error.goal_not_active", Messages.goal(goal.toString()),
                ComponentUtils.formatList(blockers, Component.literal(", ")));
        setGoalStates(List.of(goal), GoalState.INCLUDED);
        return ActionResult.ok("lockout.command.goal.include.success", Messages.goal(goal.toString()));
    }

    public ActionResult enableGoal(final Identifier goal) {
        // A state of NONE is refused, either as unknown or as not disabled. A goal with any other
        // saved state is reset to NONE even when it isn't loaded, and an included goal is reset
        // too.
        if (goalState(goal) == GoalState.NONE)
            return goals().goal(goal).isEmpty()
                ? ActionResult.error("lockout.error.unknown_goal", goal.toString())
                : ActionResult.error("lockout.error.goal_not_disabled", Messages.goal(goal.toString()));
        data.setGoalState(goal, GoalState.NONE);
        catalogChanged();
        return ActionResult.ok("lockout.command.goal.enable.success", Messages.goal(goal.toString()));
    }

    /** Defaults to {@link DragonState}. */
    public void setDragonAlive(final BooleanSupplier dragonAlive) {
        this.dragonAlive = dragonAlive;
    }

    /** Cancels a pending start; stopping an active game needs a confirmation from the same source. */
    public ActionResult requestStop(final String source) {
        if (pendingStart != null) return cancelStart();
        if (game == null) return ActionResult.error("lockout.error.no_game");
        if (!game.state().isActive()) return stop();
        pendingStops.put(source, millis.getAsLong() + STOP_CONFIRM_MILLIS);
        return ActionResult.warning("lockout.command.stop.confirm",
            Messages.command("/lockout stop confirm"), STOP_CONFIRM_MILLIS / 1000);
    }

    /**
     * The source's entry is removed before any check, so one confirmation is used up even if it is
     * refused. Example: a request at 0 ms confirmed at 30 001 ms is refused as expired and must be
     * asked again.
     */
    public ActionResult confirmStop(final String source) {
        if (game == null) {
            pendingStops.clear(); // the game that was being asked about no longer exists
            return ActionResult.error("lockout.error.no_game");
        }
        final Long expiry = pendingStops.remove(source);
        if (!game.state().isActive()) return stop(); // an inactive game needs no confirmation
        if (expiry == null) return ActionResult.error("lockout.error.no_pending_stop", Messages.command("/lockout stop"));
        if (millis.getAsLong() > expiry) return ActionResult.error("lockout.error.stop_expired", STOP_CONFIRM_MILLIS / 1000);
        return stop();
    }

    /** Per source because server-wide would let one player confirm a question a different player asked. */
    public static String sourceKey(final CommandSourceStack source) {
        // Every non-player sender shares SERVER_SOURCE, so any console or command block can
        // confirm a stop another one asked for.
        final ServerPlayer player = source.getPlayer();
        return player != null ? player.getUUID().toString() : SERVER_SOURCE;
    }

    /**
     * Drives the stop confirmations and the start deadline; board generation timing uses
     * System.nanoTime.
     */
    public void setMillis(final LongSupplier millis) {
        this.millis = millis;
    }

    /**
     * game is cleared first, so role(), allows and syncing below all treat players as lobby
     * players. lobby().begin() runs before the players are moved, and enterLobby then marks each
     * player as in the lobby.
     */
    public ActionResult stop() {
        if (game == null) return ActionResult.error("lockout.error.no_game");
        pendingStops.clear();
        game = null;
        announcer.updateBossBar(Optional.empty());
        players().forEach(Freeze::remove);
        world().freeze(false);
        setUpLobbyWorld();
        data.lobby().begin();
        for (final ServerPlayer player : players()) {
            enterLobby(player);
            // joined is true, so the lobby mechanics are applied even though enterLobby just
            // removed the player's applied role.
            updateRole(player, true, false);
        }
        announcer.stopped();
        changed();
        return ActionResult.ok("lockout.command.stop.success");
    }

    public ActionResult pause() {
        if (game == null) return ActionResult.error("lockout.error.no_game");
        // A game that refuses to pause, presumably for its current state, gives not_pausable;
        // which states refuse is decided by the game.
        return game.pause() ? ActionResult.ok("lockout.command.pause.success")
            : ActionResult.error("lockout.error.not_pausable");
    }

    public ActionResult resume() {
        if (game == null) return ActionResult.error("lockout.error.no_game");
        return game.resume() ? ActionResult.ok("lockout.command.resume.success")
            : ActionResult.error("lockout.error.not_paused");
    }

    /**
     * Example: 5 gives "5×5", using the multiplication sign rather than a letter x.
     */
    public static String sizeName(final int width) {
        return width + "\u00d7" + width;
    }

    /** The current board's size while a game exists, otherwise the configured one. */
    public int boardGoals() {
        // Reads the current board's length while a game exists, even a finished one, so positions
        // stay checked against that board.
        return game != null ? game.board().size() : data.settings().boardGoals();
    }

    /**
     * Positions are 1-based and need a game. Example: on a board of 25, positions 1 to 25 pass,
     * and 0 and 26 are refused.
     */
    private Optional<ActionResult> checkPosition(final int position) {
        final int size = game.board().size();
        return position >= 1 && position <= size ? Optional.empty()
            : Optional.of(ActionResult.error("lockout.error.position_outside_board", position, size));
    }

    public ActionResult give(final int position, final TeamId team) {
        if (game == null) return ActionResult.error("lockout.error.no_game");
        final Optional<ActionResult> outside = checkPosition(position);
        if (outside.isPresent()) return outside.get();
        if (!game.teams().contains(team))
            return ActionResult.error("lockout.error.team_not_playing", teamName(team));
        // The command position is 1-based while the game's board is indexed from 0, hence the
        // minus one.
        game.give(position - 1, team);
        return ActionResult.ok("lockout.command.goal.give.success", position, teamName(team));
    }

    private Component teamName(final TeamId team) {
        // Falls back to the raw team id when the team no longer exists in the team manager.
        return teams().get(team).map(Announcer::teamName).orElseGet(() -> Component.literal(team.value()));
    }

    public ActionResult removeClaim(final int position) {
        if (game == null) return ActionResult.error("lockout.error.no_game");
        final Optional<ActionResult> outside = checkPosition(position);
        if (outside.isPresent()) return outside.get();
        // An empty Optional from the game means the goal had no claim, which is reported as
        // not_claimed.
        return game.removeClaim(position - 1).isPresent()
            ? ActionResult.ok("lockout.command.goal.remove.success", position)
            : ActionResult.error("lockout.error.not_claimed", position);
    }

    /** The role last applied to a player, with the lobby mode when the role is the lobby. */
    private record AppliedRole(PlayerRole role, LobbyMode mode) {}

    /**
     * The lobby mode is part of AppliedRole, so a mode change alone counts as a new role. joined
     * forces the work even when nothing changed. With teamChange, a player whose earlier role was
     * parked and who becomes PLAYABLE during an active game is sent to the game spawn.
     */
    private void updateRole(final ServerPlayer player, final boolean joined, final boolean teamChange) {
        final PlayerRole role = role(player);
        final AppliedRole applied = new AppliedRole(role, role == PlayerRole.LOBBY ? lobbyMode() : null);
        final AppliedRole previous = appliedRoles.put(player.getUUID(), applied);
        if (!joined && applied.equals(previous))
            return;
        switch (role) {
            case PLAYABLE -> {
                // PLAYABLE players lose invulnerability so they can be damaged like in normal
                // survival.
                player.setGameMode(GameType.SURVIVAL);
                setInvulnerable(player, false);
                if (teamChange && previous != null && previous.role().isParked() && game.state().isActive())
                    sendToSpawn(player, game.spawn());
            }
            case SPECTATOR -> {
                // SPECTATOR players are kept in adventure mode and invulnerable rather than in the
                // vanilla spectator mode.
                player.setGameMode(GameType.ADVENTURE);
                setInvulnerable(player, true);
            }
            case LOBBY -> applyLobbyMode(player, applied.mode(), previous == null ? null : previous.mode());
        }
    }

    /**
     * Survival lobby mode gives survival, every other mode gives adventure; only the ADVENTURE
     * mode is invulnerable. The kit is given on entering KNOCKBACK, including a first application
     * with no previous mode, and the inventory is cleared on leaving it. The lobby book is given
     * every time.
     */
    private void applyLobbyMode(final ServerPlayer player, final LobbyMode mode, final LobbyMode previous) {
        player.setGameMode(mode == LobbyMode.SURVIVAL ? GameType.SURVIVAL : GameType.ADVENTURE);
        setInvulnerable(player, mode == LobbyMode.ADVENTURE);
        if (mode == LobbyMode.KNOCKBACK && previous != LobbyMode.KNOCKBACK)
            LobbyKit.give(player);
        else if (previous == LobbyMode.KNOCKBACK && mode != LobbyMode.KNOCKBACK)
            Preparation.clearInventory(player);
        LobbyBook.give(player);
    }

    /** Restored from the save, or resolved and stored on first use. */
    public LevelData.RespawnData lobbySpawn() {
        // A saved spawn wins; otherwise the world's default lobby spawn is resolved, logged,
        // stored and saved, so later calls return the same one.
        final Optional<LevelData.RespawnData> spawn = data.lobby().spawn();
        if (spawn.isPresent()) return spawn.get();
        final LevelData.RespawnData resolved = world().defaultLobbySpawn();
        LockoutMod.LOGGER.info("The lobby spawn is at {}", resolved.pos().toShortString());
        data.lobby().setSpawn(resolved);
        markDirty();
        return resolved;
    }

    public LobbyMode lobbyMode() {
        return data.lobby().mode();
    }

    public int lobbyRadius() {
        return data.lobby().radius();
    }

    /**
     * During a game the new mode is only stored; stop() later builds the lobby with it and applies
     * it to players.
     */
    public ActionResult setLobbyMode(final LobbyMode mode) {
        data.lobby().setMode(mode);
        markDirty();
        if (game == null) {
            setUpLobbyWorld();
            players().forEach(player -> updateRole(player, false, false));
        }
        return ActionResult.ok("lockout.command.lobby.mode.success", mode.getSerializedName());
    }

    public ActionResult setLobbyRadius(final int radius) {
        // Out-of-range radii are refused before anything is stored, and the message gives both
        // bounds from LobbyState.
        if (radius < LobbyState.MIN_RADIUS || radius > LobbyState.MAX_RADIUS)
            return ActionResult.error("lockout.error.lobby_radius", LobbyState.MIN_RADIUS, LobbyState.MAX_RADIUS);
        data.lobby().setRadius(radius);
        markDirty();
        if (game == null) setUpLobbyWorld();
        return ActionResult.ok("lockout.command.lobby.radius.success", radius);
    }

    private void setUpLobbyWorld() {
        world().lobby(lobbySpawn(), lobbyMode(), lobbyRadius());
    }

    /** Only overworld spawns are accepted. */
    public ActionResult setLobbySpawn(final LevelData.RespawnData spawn) {
        if (spawn.dimension() != Level.OVERWORLD) return ActionResult.error("lockout.error.lobby_not_overworld");
        data.lobby().setSpawn(spawn);
        markDirty();
        if (game == null) {
            setUpLobbyWorld();
            players().forEach(player -> player.setRespawnPosition(new ServerPlayer.RespawnConfig(spawn, true), false));
        }
        final BlockPos pos = spawn.pos();
        return ActionResult.ok("lockout.command.lobby.setspawn.success", pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Removing the applied role makes the next updateRole see no previous one, so the lobby mode
     * is applied as on a first arrival, such as giving the knockback kit.
     */
    private void enterLobby(final ServerPlayer player) {
        Preparation.resetBody(player);
        sendToSpawn(player, lobbySpawn());
        appliedRoles.remove(player.getUUID());
        data.lobby().markIn(player.getUUID());
        markDirty();
    }

    /**
     * The ability update is pushed only when the flag really changes, which matters because
     * tickParked calls this once per second.
     */
    private static void setInvulnerable(final ServerPlayer player, final boolean invulnerable) {
        if (player.getAbilities().invulnerable != invulnerable) {
            player.getAbilities().invulnerable = invulnerable;
            player.onUpdateAbilities();
        }
    }

    private void sendToSpawn(final ServerPlayer player, final LevelData.RespawnData spawn) {
        sendTo(player, spawn.pos(), spawn);
    }

    /** Also sets the player's respawn point to the spawn. */
    private void sendTo(final ServerPlayer player, final BlockPos pos, final LevelData.RespawnData spawn) {
        // Falls back to the overworld when the spawn's dimension isn't loaded. Adding 0.5 places
        // the player at the centre of the block rather than on its corner.
        final ServerLevel level = Optional.ofNullable(server.getLevel(spawn.dimension())).orElse(server.overworld());
        player.teleportTo(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5,
            Set.of(), spawn.yaw(), spawn.pitch(), true);
        player.setRespawnPosition(new ServerPlayer.RespawnConfig(spawn, true), false);
    }

    /** Keeps parked players fed and protected where their role forbids hunger or damage. */
    private void tickParked() {
        for (final ServerPlayer player : players()) {
            if (!role(player).isParked()) continue;
            if (!roleAllows(player, PlayerAction.GET_HUNGRY) && player.getFoodData().getFoodLevel() < Preparation.MAX_FOOD)
                player.getFoodData().setFoodLevel(Preparation.MAX_FOOD);
            if (!roleAllows(player, PlayerAction.TAKE_DAMAGE))
                setInvulnerable(player, true);
        }
    }

    /**
     * The announcer and the lobby book sweep run every tick. Parked players and the start deadline
     * are checked once per TICKS_PER_SECOND ticks, players are synced every 10 ticks, and a
     * running game is saved once per second.
     */
    private void tick() {
        announcer.tick();
        for (final ServerPlayer player : players())
            LobbyBook.sweep(player, role(player) == PlayerRole.LOBBY);
        if (server.getTickCount() % GameClock.TICKS_PER_SECOND == 0) {
            tickParked();
            checkStartTimeout();
        }
        if (game == null) {
            // Without a game the boss bar is refreshed only once per second instead of every tick.
            if (server.getTickCount() % GameClock.TICKS_PER_SECOND == 0) announcer.updateBossBar(Optional.empty());
            return;
        }
        game.tick();
        announcer.updateBossBar(Optional.ofNullable(game));
        // the game may have ended during its tick
        if (game != null && server.getTickCount() % 10 == 0) players().forEach(game::syncPlayer);
        if (game != null && game.state() == GameState.RUNNING && server.getTickCount() % GameClock.TICKS_PER_SECOND == 0)
            markDirty();
    }

    /** Only events from this manager's server count. */
    private void onEvent(final LockoutEvent event) {
        // Events from other servers are ignored, because the listener is registered globally
        // through LockoutEvents and every manager receives every event.
        if (game != null && event.player().level().getServer() == server)
            game.handle(event);
    }

    /**
     * Names are recorded for every joiner. Governed players in the lobby are moved there if not
     * yet marked in it; during a game, a returning player who missed a relocation is sent to the
     * current area's spawn. Leftover freezes are removed when no game is running.
     */
    private void onJoin(final ServerPlayer player) {
        teams().updateName(new TeamManager.Player(player.getUUID(), player.getScoreboardName()));
        if (!governs(player)) return; // names are tracked for everyone, the rest only for governed players
        final AreaHistory areas = data.areas();
        if (game == null) {
            if (!data.lobby().isIn(player.getUUID()))
                enterLobby(player);
        } else {
            if (areas.missedRelocation(player.getUUID(), hasPlayedBefore(player)))
                sendToSpawn(player, areas.current().orElseThrow().spawn());
        }
        areas.markSeen(player.getUUID());
        markDirty();
        if (game != null) game.syncPlayer(player); else if (Freeze.isApplied(player)) Freeze.remove(player);
        updateRole(player, true, false);
        announcer.updateBossBar(Optional.ofNullable(game)); // the joiner gets the bar without waiting for the next whole second
        announcer.joined(player);
    }

    private static boolean hasPlayedBefore(final ServerPlayer player) {
        // Any play time above zero counts as having played before; a brand new player has zero.
        return player.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) > 0;
    }

    /**
     * Teams are pushed to the world before roles are updated, so the role logic sees the new
     * teams. Catalog listeners fire too, since team sizes are part of goal conditions.
     */
    private void onTeamsChanged() {
        world().syncTeams(teams());
        if (game != null) players().forEach(game::syncPlayer);
        players().forEach(player -> updateRole(player, false, true));
        changeListeners.forEach(Runnable::run);
        catalogChanged(); // team sizes are part of goal conditions
    }

    /** Refused if any manager of the player's server refuses the action. */
    public static boolean isAllowed(final Player player, final PlayerAction action) {
        // Client-side players are never refused here; the checks only apply on the server.
        if (!(player instanceof final ServerPlayer serverPlayer)) return true;
        for (final GameManager manager : MANAGERS) {
            if (manager.server == serverPlayer.level().getServer() && !manager.allows(serverPlayer, action))
                return false;
        }
        return true;
    }

    private static PlayerAction attackOn(final Entity target) {
        // Players and animals count as creatures; every other entity, such as a monster or an item
        // frame, counts as other.
        return target instanceof Player || target instanceof Animal
            ? PlayerAction.ATTACK_CREATURE : PlayerAction.ATTACK_OTHER;
    }

    /**
     * True when any manager of the player's server governs them and has no game.
     */
    public static boolean isInLobby(final Player player) {
        if (!(player instanceof final ServerPlayer serverPlayer)) return false;
        for (final GameManager manager : MANAGERS)
            if (manager.server == serverPlayer.level().getServer() && manager.governs(serverPlayer)
                && manager.game == null) return true;
        return false;
    }

    private void onRespawn(final ServerPlayer player) {
        // Only governed lobby players get their lobby items back after a respawn; players in a
        // game are left alone.
        if (!governs(player) || role(player) != PlayerRole.LOBBY) return;
        if (lobbyMode() == LobbyMode.KNOCKBACK)
            LobbyKit.give(player);
        LobbyBook.give(player);
    }

    private static boolean usesLobbyBook(final Player player, final InteractionHand hand) {
        // When a lobby player holds the lobby book, block and entity clicks are refused, so the
        // book isn't used on them. UseItemCallback has no such exclusion, so the book's own item
        // use still goes through.
        return LobbyBook.is(player.getItemInHand(hand)) && isInLobby(player);
    }

    public static boolean isFrozenByAnyManager(final Player player) {
        if (!(player instanceof final ServerPlayer serverPlayer)) return false;
        for (final GameManager manager : MANAGERS)
            if (manager.server == serverPlayer.level().getServer() && manager.governs(serverPlayer)
                && manager.isFrozen(serverPlayer)) return true;
        return false;
    }

    private static InteractionResult result(final boolean allowed) {
        // PASS lets other handlers and vanilla go on, while FAIL cancels the interaction.
        return allowed ? InteractionResult.PASS : InteractionResult.FAIL;
    }


    /**
     * Registers global callbacks, so it must run once per process; each further call would add
     * every listener again. Game test servers get a manager whose scope governs nobody.
     */
    public static void registerEvents() {
        ServerLifecycleEvents.SERVER_STARTED.register((final MinecraftServer server) -> {
            final LockoutData data = server.getDataStorage().computeIfAbsent(LockoutData.TYPE);
            final Scope scope = server instanceof GameTestServer ? Scope.none(server) : Scope.server(server);
            SERVER_MANAGERS.put(server, new GameManager(server, data, () -> GoalLoader.get(server), scope));
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // The manager is removed before close runs, so find returns empty from then on.
            final GameManager manager = SERVER_MANAGERS.remove(server);
            if (manager != null) manager.close();
        });
        ServerTickEvents.END_SERVER_TICK.register((final MinecraftServer server) -> {
            for (final GameManager manager : MANAGERS) {
                if (manager.server == server) manager.tick();
            }
        });
        ServerPlayConnectionEvents.JOIN.register((final ServerGamePacketListenerImpl listener, final PacketSender sender, final MinecraftServer server) -> {
            for (final GameManager manager : MANAGERS) {
                if (manager.server == server) manager.onJoin(listener.player);
            }
        });
        ServerPlayerEvents.AFTER_RESPAWN.register((final ServerPlayer oldPlayer, final ServerPlayer newPlayer, final boolean wasAlive) -> {
            for (final GameManager manager : MANAGERS) {
                if (manager.server == newPlayer.level().getServer()) manager.onRespawn(newPlayer);
            }
        });
        // The attacked entity decides the action: players and animals are ATTACK_CREATURE,
        // everything else is ATTACK_OTHER.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) -> result(isAllowed(player, attackOn(entity))));
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> result(isAllowed(player, PlayerAction.USE_BLOCK) && !usesLobbyBook(player, hand)));
        UseItemCallback.EVENT.register((player, level, hand) -> result(isAllowed(player, PlayerAction.USE_ITEM)));
        UseEntityCallback.EVENT.register((player, level, hand, entity, hit) -> result(isAllowed(player, PlayerAction.INTERACT_ENTITY) && !usesLobbyBook(player, hand)));
        // This event returns a plain boolean, so the permission is passed back directly instead of
        // through result.
        PlayerBlockBreakEvents.BEFORE.register((level, player, pos, state, blockEntity) -> isAllowed(player, PlayerAction.BREAK_BLOCK));
        // Only players are ever protected. Damage whose type bypasses invulnerability still goes
        // through when taking damage is refused.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) ->
            !(entity instanceof final Player player)
                || (isAllowed(player, PlayerAction.TAKE_DAMAGE) || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)));
    }
}
