/*
 * Builds the `/lockout` Brigadier command tree and registers it with the server's dispatcher,
 * giving operators control of the game, its goals, settings, lobby and teams, and giving every
 * player status, HUD and self-service team commands. Each executor looks up a GameManager through
 * the resolver function held by the instance, calls the manager or its TeamManager, and passes the
 * returned ActionResult to reply, which decides whether to echo it and returns 0 for errors or 1
 * otherwise. The informational commands send their lines straight to the caller. The instance
 * keeps only the resolver, so the same tree can be registered against any dispatcher and any
 * manager lookup.
 */
package io.github.nortebex.lockout.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.game.ActionResult;
import io.github.nortebex.lockout.game.Announcer;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.GoalState;
import io.github.nortebex.lockout.game.LobbyMode;
import io.github.nortebex.lockout.game.LobbyState;
import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.game.Messages;
import io.github.nortebex.lockout.goal.GoalRegistry;
import io.github.nortebex.lockout.network.HudCorner;
import io.github.nortebex.lockout.network.HudPositionPayload;
import io.github.nortebex.lockout.settings.GameSettings;
import io.github.nortebex.lockout.team.Team;
import io.github.nortebex.lockout.team.TeamColor;
import io.github.nortebex.lockout.team.TeamManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelData;

/**
 * The {@code /lockout} command tree. Most subcommands require gamemaster permission;
 * {@code status}, {@code hud} and team {@code join}/{@code leave}/{@code list} are open to everyone.
 *
 * <p>Results are reported through {@link #reply}, which skips results the game already announced;
 * the informational subcommands ({@code status}, {@code settings}, {@code lobby}, {@code team list})
 * print directly and return {@code 1}.
 */
public final class LockoutCommand {

    /**
     * The literal name of the tree's root node, so the full command is typed as `/lockout`.
     */
    public static final String ROOT = "lockout";

    /** The fewest teams {@code team shuffle} accepts. */
    public static final int MIN_SHUFFLE_TEAMS = 2;
    /** The most teams {@code team shuffle} accepts. */
    public static final int MAX_SHUFFLE_TEAMS = 4;

    /** Resolves the {@link GameManager} a command acts on. */
    private final Function<CommandSourceStack, GameManager> managers;

    /**
     * Private, so instances exist only through register, which builds the tree once per
     * dispatcher.
     */
    private LockoutCommand(Function<CommandSourceStack, GameManager> managers) {
        this.managers = managers;
    }

    /** Registers the tree on command registration, resolving each command's manager off its server. */
    public static void register() {
        // The manager is looked up from the source's server each time a command runs, not when the
        // tree is registered, so a command always acts on the current server's manager.
        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) ->
                register(dispatcher, source -> GameManager.get(source.getServer())));
    }

    /** Registers the tree against the given dispatcher using the given manager resolver. */
    public static void register(
            CommandDispatcher<CommandSourceStack> dispatcher,
            Function<CommandSourceStack, GameManager> managers) {

        // A new instance is created for each dispatcher; its tree is built eagerly here and then
        // handed over in one register call.
        dispatcher.register(new LockoutCommand(managers).build());
    }

    // ----------------------------------------------------------- the tree

    private LiteralArgumentBuilder<CommandSourceStack> build() {
        // The start executor passes a reporting callback bound to this source, so results the
        // manager produces after the command returns reach the same caller through report. Bare
        // `stop` and `stop confirm` both key the request by the sender through sourceKey, which
        // lets the manager pair a prompt with its confirmation. Each goal subcommand suggests a
        // different set: `enable` offers ids that have a goal state, `disable` offers loaded goals
        // that are not disabled, and `include` offers loaded goals that are neither included
        // already nor blocked.
        return Commands.literal(ROOT)
                .then(op(Commands.literal("start"))
                        .executes(c -> reply(c, manager(c).start(
                                List.of(),
                                GameManager.startOrigin(c.getSource()),
                                later -> report(c.getSource(), later)))))
                // Destructive, so it asks first: bare `stop` only prompts, `stop confirm` acts.
                .then(op(Commands.literal("stop"))
                        .executes(c -> reply(c, manager(c).requestStop(GameManager.sourceKey(c.getSource()))))
                        .then(Commands.literal("confirm")
                                .executes(c -> reply(c, manager(c).confirmStop(GameManager.sourceKey(c.getSource()))))))
                .then(op(Commands.literal("pause"))
                        .executes(c -> reply(c, manager(c).pause())))
                .then(op(Commands.literal("resume"))
                        .executes(c -> reply(c, manager(c).resume())))
                .then(Commands.literal("status")
                        .executes(this::status))
                .then(op(Commands.literal("goal"))
                        .then(Commands.literal("give").then(position(managers)
                                .then(Commands.argument("team", StringArgumentType.word())
                                        .suggests(teams())
                                        .executes(this::give))))
                        .then(Commands.literal("remove").then(position(managers)
                                .executes(c -> reply(c, manager(c).removeClaim(
                                        IntegerArgumentType.getInteger(c, "position"))))))
                        .then(Commands.literal("enable")
                                .then(Commands.argument("goal", IdentifierArgument.id())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggestResource(
                                                manager(c).goalStates().keySet(), b))
                                        .executes(c -> reply(c, manager(c).enableGoal(
                                                IdentifierArgument.getId(c, "goal"))))))
                        .then(Commands.literal("disable")
                                .then(Commands.argument("goal", IdentifierArgument.id())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggestResource(
                                                manager(c).goals().goals().keySet().stream()
                                                        .filter(id -> !manager(c).isDisabled(id)), b))
                                        .executes(c -> reply(c, manager(c).disableGoal(
                                                IdentifierArgument.getId(c, "goal"))))))
                        .then(Commands.literal("include")
                                .then(Commands.argument("goal", IdentifierArgument.id())
                                        .suggests((c, b) -> SharedSuggestionProvider.suggestResource(
                                                manager(c).goals().goals().keySet().stream()
                                                        .filter(id -> manager(c).goalState(id) != GoalState.INCLUDED
                                                                && manager(c).includeBlockers(id).isEmpty()), b))
                                        .executes(c -> reply(c, manager(c).includeGoal(
                                                IdentifierArgument.getId(c, "goal")))))))
                .then(settings())
                .then(lobby())
                .then(team())
                .then(Commands.literal("hud")
                        .then(Commands.argument("corner", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(HudCorner.ids(), b))
                                .executes(this::hud)))
                .then(new DebugCommand(managers).build());
    }

    /** Restricts a node to senders with gamemaster permission. */
    static <T extends ArgumentBuilder<CommandSourceStack, T>> T op(T node) {
        // Brigadier hides a node from suggestions and refuses it for any source that fails the
        // predicate. The generic self-typed parameter keeps the caller's builder type, so further
        // then and executes calls can be chained after wrapping.
        return node.requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS));
    }

    /** Whether the sender has gamemaster permission. */
    private static boolean isOp(CommandSourceStack source) {
        // Tests the same predicate as op, but at run time, for nodes that are open to everyone yet
        // behave differently for operators.
        return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(source);
    }

    private GameManager manager(CommandContext<CommandSourceStack> context) {
        // Resolved anew on every call rather than cached, so each executor and suggestion provider
        // sees the manager for the server at that moment.
        return managers.apply(context.getSource());
    }

    /** {@code <position>}, suggesting the positions on the current board. */
    static RequiredArgumentBuilder<CommandSourceStack, Integer> position(
            Function<CommandSourceStack, GameManager> managers) {
        // The parser itself accepts any value from 1 to 49 whatever the board size, while
        // suggestions stop at boardGoals(). With a 25-goal board it suggests 1 to 25, but a typed
        // 30 still parses and is left to the manager to refuse. If boardGoals() returns 0,
        // rangeClosed(1, 0) is empty and nothing is suggested.
        return Commands.argument("position", IntegerArgumentType.integer(1, 49))
                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                        IntStream.rangeClosed(1, managers.apply(c.getSource()).boardGoals())
                                .mapToObj(Integer::toString),
                        b));
    }

    /** Suggests the ids of existing teams. */
    private SuggestionProvider<CommandSourceStack> teams() {
        // Suggestions follow sortedById order, so the list a player sees comes out in the same
        // order every time.
        return (c, b) -> SharedSuggestionProvider.suggest(
                managers.apply(c.getSource()).teams().sortedById().stream()
                        .map(team -> team.id().value()),
                b);
    }

    /** Suggests the team color ids. */
    private static SuggestionProvider<CommandSourceStack> colors() {
        // Offers every color id, including colors that some team may already use.
        return (c, b) -> SharedSuggestionProvider.suggest(TeamColor.ids(), b);
    }

    // ----------------------------------------------------------- reporting

    /** Prints an informational line only the caller sees. */
    static void send(CommandSourceStack source, Component message) {
        // Passing false means the line goes only to the caller and is not echoed to other
        // operators or to the server log.
        source.sendSuccess(() -> message, false);
    }

    /**
     * Reports an outcome and returns its Brigadier result.
     *
     * <p>A result the game already announced is not repeated to a player; a caller that is not a
     * player always gets the line.
     */
    static int reply(CommandContext<CommandSourceStack> context, ActionResult result) {
        // Suppression applies only to players, who would already have seen the announcement. For
        // example, an announced result sent by a player prints nothing here, but the same result
        // sent from the console (where getPlayer() is null) is printed.
        boolean unseen = !result.announced() || context.getSource().getPlayer() == null;
        if (unseen) {
            report(context.getSource(), result);
        }
        // Only ERROR yields 0; warnings and successes count as 1, so anything that reads the
        // command's result treats only a refusal as failure.
        return result.kind() == ActionResult.Kind.ERROR ? 0 : 1;
    }

    /**
     * Always prints, unlike reply, so it also serves the start callback for results that arrive
     * after the command has already finished.
     */
    static void report(CommandSourceStack source, ActionResult result) {
        Component message = Messages.result(result);

        switch (result.kind()) {
            // Successful outcomes are broadcast to other operators only when the game has not
            // announced them itself, which avoids showing the same news twice.
            case OK, START, STOP -> source.sendSuccess(() -> message, !result.announced());
            case WARNING -> source.sendSuccess(() -> message, false);
            // sendFailure shows the line in the error style; warnings, unlike successes, are never
            // broadcast.
            case ERROR -> source.sendFailure(message);
            // Any other kind prints nothing.
            default -> {
            }
        }
    }

    // ------------------------------------------------------ input helpers

    /** Resolves a team argument, or empty when the id is malformed or no such team exists. */
    private Optional<Team> team(CommandContext<CommandSourceStack> context, String argument) {
        // The raw word is checked before a TeamId is built, so a malformed id resolves to empty
        // instead of reaching the TeamId constructor.
        String raw = StringArgumentType.getString(context, argument);
        if (!TeamId.isValid(raw)) {
            return Optional.empty();
        }
        return manager(context).teams().get(new TeamId(raw));
    }

    /** The matching refusal for a team argument that {@link #team} could not resolve. */
    private static ActionResult unknownTeam(
            CommandContext<CommandSourceStack> context, String argument) {

        // Echoes the raw argument exactly as typed and points the user to the command that lists
        // the valid team ids.
        return ActionResult.error(
                "lockout.error.unknown_team",
                StringArgumentType.getString(context, argument),
                Messages.command("/lockout team list"));
    }

    /** Parses the {@code color} argument by its id. */
    private static Optional<TeamColor> color(CommandContext<CommandSourceStack> context) {
        // Empty when the word matches no color id; callers then answer with unknownColor.
        return TeamColor.byId(StringArgumentType.getString(context, "color"));
    }

    /**
     * The refusal quotes the rejected word together with every valid color, so the user can retry
     * without a separate lookup.
     */
    private static ActionResult unknownColor(CommandContext<CommandSourceStack> context) {
        return ActionResult.error(
                "lockout.error.unknown_color",
                StringArgumentType.getString(context, "color"),
                Messages.allColors());
    }

    // ----------------------------------------------------------------- hud

    private int hud(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException for a non-player source such as the
        // console, and Brigadier reports that as a command error.
        ServerPlayer player = context.getSource().getPlayerOrException();
        String raw = StringArgumentType.getString(context, "corner");
        // An unknown id is refused with the comma-separated list of valid corner ids.
        Optional<HudCorner> corner = HudCorner.byId(raw);

        if (corner.isEmpty()) {
            return reply(context, ActionResult.error(
                    "lockout.error.unknown_corner", raw, String.join(", ", HudCorner.ids())));
        }

        // The chosen corner goes only to this player's client through the payload; nothing about
        // it is stored on the server here.
        ServerPlayNetworking.send(player, new HudPositionPayload(corner.get()));
        // Answered privately, because a HUD change concerns only the caller and should never be
        // broadcast to operators.
        return replyPrivately(context, ActionResult.ok("lockout.command.hud.success", raw));
    }

    /**
     * Answers a success only to the caller, never broadcasting it to operators. Failures go
     * through {@link #reply}.
     */
    private static int replyPrivately(CommandContext<CommandSourceStack> context, ActionResult result) {
        // Success skips reply's broadcast rule entirely and always returns 1, whatever the
        // result's announced flag says.
        if (result.success()) {
            context.getSource().sendSuccess(() -> Messages.result(result), false);
            return 1;
        }
        return reply(context, result);
    }

    // -------------------------------------------------------------- give

    private int give(CommandContext<CommandSourceStack> context) {
        // Already within 1 to 49 thanks to the argument's parser; whether it lies on the current
        // board is left to the manager.
        int position = IntegerArgumentType.getInteger(context, "position");
        // The team is resolved before the manager is called, so an unknown or malformed id is
        // refused with a hint pointing to the team list.
        Optional<Team> team = team(context, "team");
        if (team.isEmpty()) {
            return reply(context, unknownTeam(context, "team"));
        }
        return reply(context, manager(context).give(position, team.get().id()));
    }

    // ---------------------------------------------------------------- status

    private int status(CommandContext<CommandSourceStack> context) {
        // Works with or without a game. Without one it prints a notice and the manager's current
        // settings; with one it prints the game's state, teams, clock, outcome and the game's own
        // settings. The goal summary is printed in both cases.
        CommandSourceStack source = context.getSource();
        GameManager manager = manager(context);
        Optional<LockoutGame> present = manager.game();
        GameSettings settings;

        if (present.isEmpty()) {
            send(source, Messages.info(Component.translatable("lockout.status.no_game")));
            settings = manager.settings();
        } else {
            LockoutGame game = present.get();
            // Uses the settings the game holds rather than the manager's, so any later settings
            // edits do not change what this game reports.
            settings = game.settings();

            send(source, Messages.listItem(
                    "lockout.status.state",
                    Component.translatable("lockout.state." + game.state().getSerializedName())));

            Map<TeamId, Integer> scores = game.scores();
            // Loops over the game's own team list, not the manager's, so a team deleted after the
            // game started still gets a line of its own.
            for (TeamId id : game.teams()) {
                Optional<Team> team = manager.teams().get(id);
                // Fall back to the raw id if the team no longer exists.
                Component name = team.map(Announcer::teamName)
                        .orElse(Component.literal(id.value()));

                // A team that no longer exists gets an empty members part, not the no-members
                // notice.
                Component members = team.map(t -> members(t, manager))
                        .orElse(Component.empty());

                send(source, Messages.listItem("lockout.status.team",
                        name, scores.get(id), members));
            }

            GameClock clock = game.clock();
            // The countdown line appears only while the game is in the COUNTDOWN state.
            if (game.state() == GameState.COUNTDOWN) {
                send(source, Messages.listItem("lockout.status.countdown", clock.countdownSeconds()));
            }
            // With a time limit, displaySeconds is shown as time left; without one, the same value
            // is shown as time elapsed.
            send(source, clock.hasLimit()
                    ? Messages.listItem("lockout.status.time_left", GameClock.format(clock.displaySeconds()))
                    : Messages.listItem("lockout.status.time_elapsed", GameClock.format(clock.displaySeconds())));

            // The match-point notice is shown only while no winner has been decided.
            if (game.isMatchPoint() && game.winners().isEmpty()) {
                send(source, Messages.time(Component.translatable("lockout.game.match_point.title")));
            }

            // Mapping each id through an Optional stream drops winners whose team has since been
            // removed, so if every winning team is gone nothing is printed.
            List<Team> winners = game.winners().stream()
                    .flatMap(id -> manager.teams().get(id).stream())
                    .toList();
            // Exactly one resolved winner prints a winner line; two or more print a draw listing
            // them all.
            if (winners.size() == 1) {
                send(source, Messages.listItem("lockout.status.winner", Announcer.teamName(winners.getFirst())));
            } else if (winners.size() > 1) {
                send(source, Messages.listItem("lockout.status.draw", Announcer.teamList(winners)));
            }
        }

        // Uses whichever settings were picked above: the manager's without a game, the game's with
        // one.
        send(source, Messages.listItem("lockout.status.settings", settingsLine(settings)));
        GoalRegistry goals = manager.goals();
        // Prints, in this order, the number of loaded goals, the failed goals, the loaded goals
        // that are disabled and the loaded goals that are included.
        send(source, Messages.listItem("lockout.status.goals",
                goals.goals().size(),
                goals.failedGoals(),
                manager.loadedGoalsWithState(GoalState.DISABLED),
                manager.loadedGoalsWithState(GoalState.INCLUDED)));
        return 1;
    }

    /** One {@code status} line listing the current settings as {@code id value} pairs. */
    private static String settingsLine(GameSettings settings) {
        // Each key is written as its id, a space and its value, and the pairs are joined by
        // commas; two keys a and b holding 1 and 2 give "a 1, b 2".
        return String.join(", ", Arrays.stream(GameSettings.Key.values())
                .map(key -> key.id() + " " + key.get(settings))
                .toList());
    }

    /**
     * Everyone assigned to {@code team}: connected members in the team's colour, the rest greyed out.
     */
    private static Component members(Team team, GameManager manager) {
        // A team with no members at all gets a grey placeholder instead of an empty list.
        if (team.members().isEmpty()) {
            return Component.translatable("lockout.command.team.list.no_members")
                    .withStyle(ChatFormatting.GRAY);
        }

        // Sorted by stored name, ignoring case, so "alice" comes before "Bob" rather than after it
        // as plain ordering would put it.
        List<Map.Entry<UUID, String>> members = team.members().entrySet().stream()
                .sorted(Map.Entry.comparingByValue(String.CASE_INSENSITIVE_ORDER))
                .toList();

        return ComponentUtils.formatList(members, Component.literal(", "),
                entry -> {
                    MutableComponent name = Component.literal(entry.getValue());
                    // Online status is checked by looking up the UUID in the server's player list:
                    // a player who is not found is shown grey, and one who is connected is shown
                    // in the team's color.
                    return manager.server().getPlayerList().getPlayer(entry.getKey()) == null
                            ? name.withStyle(ChatFormatting.GRAY)
                            : name.withStyle(team.color().formatting());
                });
    }

    // ------------------------------------------------------------ settings

    private LiteralArgumentBuilder<CommandSourceStack> settings() {
        // Bare `settings` lists every value; `reset` puts all of them back to the defaults at
        // once.
        var settings = op(Commands.literal("settings"))
                .executes(this::showSettings)
                .then(Commands.literal("reset").executes(c -> {
                    // Replaces the whole settings object, not just the keys that were changed, and
                    // reports success with no further checks.
                    manager(c).setSettings(GameSettings.DEFAULTS);
                    return reply(c, ActionResult.ok("lockout.command.settings.reset.success"));
                }));

        // Each key gets its own subcommand with its own value suggestions.
        for (GameSettings.Key key : GameSettings.Key.values()) {
            // Each iteration captures its own key, so each subcommand's suggestions and executor
            // act on that key alone.
            settings.then(Commands.literal(key.id())
                    .then(Commands.argument("value", StringArgumentType.word())
                            .suggests((c, b) -> SharedSuggestionProvider.suggest(key.suggestions(), b))
                            .executes(c -> setSetting(c, key))));
        }
        return settings;
    }

    /**
     * Reads the manager's settings, not a running game's, so the list shows what the next game
     * would use.
     */
    private int showSettings(CommandContext<CommandSourceStack> context) {
        GameSettings settings = manager(context).settings();
        Consumer<Component> out = message -> send(context.getSource(), message);
        out.accept(Messages.info(Component.translatable("lockout.command.settings.header")));
        for (GameSettings.Key key : GameSettings.Key.values()) {
            out.accept(Messages.listItem("lockout.command.settings.entry", key.id(), key.get(settings)));
        }
        return 1;
    }

    /** Validates {@code value} for the key, or names the values that would have been accepted. */
    private int setSetting(CommandContext<CommandSourceStack> context, GameSettings.Key key) {
        GameManager manager = manager(context);
        String raw = StringArgumentType.getString(context, "value");
        // key.set returns the changed settings only when the raw value is accepted. On success the
        // manager's settings are replaced and the new value is read back from them for the
        // message. On failure nothing changes, and the error quotes the raw value, the key and the
        // values that key allows.
        return key.set(manager.settings(), raw)
                .<ActionResult>map(changed -> {
                    manager.setSettings(changed);
                    return ActionResult.ok(
                            "lockout.command.settings.set.success", key.id(), key.get(changed));
                })
                .map(result -> reply(context, result))
                .orElseGet(() -> reply(context,
                        ActionResult.error("lockout.error.invalid_setting", raw, key.id(), key.allowed())));
    }

    // --------------------------------------------------------------- lobby

    private LiteralArgumentBuilder<CommandSourceStack> lobby() {
        // Bare `lobby` prints the spawn, mode and radius. The radius argument is limited to
        // LobbyState's MIN_RADIUS to MAX_RADIUS by the parser, and bare `setspawn` takes the
        // sender's block position and facing.
        return op(Commands.literal("lobby"))
                .executes(this::showLobby)
                .then(Commands.literal("mode")
                        .then(Commands.argument("mode", StringArgumentType.word())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(LobbyMode.values()).map(LobbyMode::getSerializedName), b))
                                .executes(this::setLobbyMode)))
                .then(Commands.literal("radius")
                        .then(Commands.argument("radius", IntegerArgumentType.integer(LobbyState.MIN_RADIUS, LobbyState.MAX_RADIUS))
                                .executes(c -> reply(c, manager(c).setLobbyRadius(
                                        IntegerArgumentType.getInteger(c, "radius"))))))
                .then(Commands.literal("setspawn")
                        .executes(c -> setLobbySpawn(
                                c,
                                BlockPos.containing(c.getSource().getPosition()),
                                c.getSource().getRotation().y,
                                c.getSource().getRotation().x))
                        .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                // Entered coordinates use a zero yaw and pitch.
                                .executes(c -> setLobbySpawn(
                                        c, BlockPosArgument.getSpawnablePos(c, "pos"), 0f, 0f))));
    }

    private int showLobby(CommandContext<CommandSourceStack> context) {
        GameManager manager = manager(context);
        // Only the block coordinates of the spawn are shown; its dimension and facing are not
        // printed.
        BlockPos pos = manager.lobbySpawn().pos();
        Consumer<Component> out = message -> send(context.getSource(), message);
        out.accept(Messages.info(Component.translatable("lockout.command.lobby.header")));
        out.accept(Messages.listItem("lockout.command.lobby.spawn", pos.getX(), pos.getY(), pos.getZ()));
        // Reuses the settings entry message, so mode and radius appear in the same id-value format
        // as the game settings.
        out.accept(Messages.listItem("lockout.command.settings.entry", "mode", manager.lobbyMode().getSerializedName()));
        out.accept(Messages.listItem("lockout.command.settings.entry", "radius", manager.lobbyRadius()));
        return 1;
    }

    private int setLobbyMode(CommandContext<CommandSourceStack> context) {
        String raw = StringArgumentType.getString(context, "mode");
        // Parsed from the mode's serialized name, which is the same text the suggestions offer.
        Optional<LobbyMode> mode = LobbyMode.byName(raw);

        if (mode.isEmpty()) {
            // Lists every serialized mode name, so the error shows all the accepted values.
            String allowed = String.join(", ", Arrays.stream(LobbyMode.values())
                    .map(LobbyMode::getSerializedName)
                    .toList());

            return reply(context, ActionResult.error("lockout.error.invalid_lobby_mode", raw, allowed));
        }
        return reply(context, manager(context).setLobbyMode(mode.get()));
    }

    /** Sets the lobby spawn in the dimension the command was run in. */
    private int setLobbySpawn(
            CommandContext<CommandSourceStack> context, BlockPos pos, float yaw, float pitch) {

        // The dimension always comes from the source's current level, even when explicit
        // coordinates were typed, so the spawn is set in the dimension where the command runs.
        ResourceKey<Level> dimension = context.getSource().getLevel().dimension();
        return reply(context, manager(context)
                .setLobbySpawn(LevelData.RespawnData.of(dimension, pos, yaw, pitch)));
    }

    // ---------------------------------------------------------------- team

    private LiteralArgumentBuilder<CommandSourceStack> team() {
        // Operator-only nodes are wrapped one by one. `join`, `leave` and `list` stay open to
        // everyone, but the `players` argument under `join` and `leave` is wrapped with op, so
        // only operators can move other players.
        return Commands.literal("team")
                .then(op(Commands.literal("create"))
                        .then(Commands.argument("team", StringArgumentType.word())
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(colors())
                                        .executes(this::createTeam))))
                .then(op(Commands.literal("remove"))
                        .then(Commands.argument("team", StringArgumentType.word())
                                .suggests(teams())
                                .executes(this::removeTeam)))
                .then(op(Commands.literal("color"))
                        .then(Commands.argument("team", StringArgumentType.word())
                                .suggests(teams())
                                .then(Commands.argument("color", StringArgumentType.word())
                                        .suggests(colors())
                                        .executes(this::recolorTeam))))
                // Players may join or leave themselves; naming other players is op-only.
                .then(Commands.literal("join")
                        .then(Commands.argument("team", StringArgumentType.word())
                                .suggests(teams())
                                .executes(c -> join(c, List.of(c.getSource().getPlayerOrException()), true))
                                .then(op(Commands.argument("players", EntityArgument.players()))
                                        .executes(c -> join(c, EntityArgument.getPlayers(c, "players"), false)))))
                .then(Commands.literal("leave")
                        .executes(c -> leave(c, List.of(c.getSource().getPlayerOrException()), true))
                        .then(op(Commands.argument("players", EntityArgument.players()))
                                .executes(c -> leave(c, EntityArgument.getPlayers(c, "players"), false))))
                .then(Commands.literal("list").executes(this::listTeams))
                .then(op(Commands.literal("shuffle"))
                        .then(Commands.argument("count", IntegerArgumentType.integer(MIN_SHUFFLE_TEAMS, MAX_SHUFFLE_TEAMS))
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        IntStream.rangeClosed(MIN_SHUFFLE_TEAMS, MAX_SHUFFLE_TEAMS)
                                                .mapToObj(Integer::toString), b))
                                .executes(this::shuffle)))
                .then(op(Commands.literal("clear"))
                        .executes(this::clear));
    }

    /**
     * Checks run in a fixed order: id format, then color, then whether the id is already taken. A
     * bad id is therefore reported even when the color is also wrong.
     */
    private int createTeam(CommandContext<CommandSourceStack> context) {
        String raw = StringArgumentType.getString(context, "team");
        if (!TeamId.isValid(raw)) {
            return reply(context, ActionResult.error("lockout.error.invalid_team_id", raw));
        }
        Optional<TeamColor> color = color(context);
        if (color.isEmpty()) {
            return reply(context, unknownColor(context));
        }

        TeamManager teams = manager(context).teams();
        // create returns false when the id is taken, and the refusal then shows the existing team
        // in its own color, which is why it must be read back by id.
        if (!teams.create(new TeamId(raw), color.get())) {
            return reply(context, ActionResult.error("lockout.error.team_exists",
                    Announcer.teamName(teams.get(new TeamId(raw)).orElseThrow())));
        }
        // Read back after creation so the name is styled with the color the team was actually
        // given.
        return reply(context, ActionResult.ok("lockout.command.team.create.success",
                Announcer.teamName(teams.get(new TeamId(raw)).orElseThrow())));
    }

    private int removeTeam(CommandContext<CommandSourceStack> context) {
        Optional<Team> team = team(context, "team");
        if (team.isEmpty()) {
            return reply(context, unknownTeam(context, "team"));
        }
        GameManager manager = manager(context);

        // Removal is refused only when an active game lists this team; a team that is not in the
        // game, or one whose game is no longer active, can be removed.
        boolean playing = manager.game()
                .filter(game -> game.state().isActive())
                .map(game -> game.teams().contains(team.get().id()))
                .orElse(false);
        if (playing) {
            return reply(context, ActionResult.error("lockout.error.team_in_game", Announcer.teamName(team.get())));
        }
        // Members go with the team; there is no step that moves them to another team.
        manager.teams().remove(team.get().id());
        return reply(context, ActionResult.ok("lockout.command.team.remove.success", Announcer.teamName(team.get())));
    }

    private int recolorTeam(CommandContext<CommandSourceStack> context) {
        Optional<Team> team = team(context, "team");
        if (team.isEmpty()) {
            return reply(context, unknownTeam(context, "team"));
        }
        Optional<TeamColor> color = color(context);
        if (color.isEmpty()) {
            return reply(context, unknownColor(context));
        }

        TeamManager teams = manager(context).teams();
        // No in-game check here, so a team can be recolored while its game is running.
        teams.setColor(team.get().id(), color.get());
        // The team is looked up again after setColor, so the name in the message is shown in the
        // new color.
        return reply(context, ActionResult.ok("lockout.command.team.color.success",
                Announcer.teamName(teams.get(team.get().id()).orElseThrow()),
                Messages.colorName(color.get())));
    }

    /**
     * Refuses a non-operator changing their own team while a game is active.
     */
    private Optional<ActionResult> selfChangeBlocked(CommandContext<CommandSourceStack> context, boolean self) {
        // Only a non-operator moving themselves is blocked, and only while a game is active. An
        // operator naming players, or acting on themselves, always passes.
        if (self
                && !isOp(context.getSource())
                && manager(context).hasActiveGame()) {

            return Optional.of(ActionResult.error("lockout.error.teams_locked"));
        }
        return Optional.empty();
    }

    private int join(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players, boolean self) {
        // The team is resolved before the lock check, so an unknown team is reported even while
        // teams are locked.
        Optional<Team> team = team(context, "team");
        if (team.isEmpty()) {
            return reply(context, unknownTeam(context, "team"));
        }
        Optional<ActionResult> blocked = selfChangeBlocked(context, self);
        if (blocked.isPresent()) {
            return reply(context, blocked.get());
        }

        TeamManager teams = manager(context).teams();
        // Each player is added under their UUID and current scoreboard name; the single
        // confirmation then lists everyone who was named.
        for (ServerPlayer player : players) {
            teams.join(team.get().id(), new TeamManager.Player(player.getUUID(), player.getScoreboardName()));
        }
        return reply(context, ActionResult.ok("lockout.command.team.join.success",
                playerNames(players, team.get()), Announcer.teamName(team.get())));
    }

    private int leave(CommandContext<CommandSourceStack> context, Collection<ServerPlayer> players, boolean self) {
        // Leave takes no team argument, so the lock check is the first step.
        Optional<ActionResult> blocked = selfChangeBlocked(context, self);
        if (blocked.isPresent()) {
            return reply(context, blocked.get());
        }

        TeamManager teams = manager(context).teams();
        // Groups the players who left by team, so each team gets one message.
        Map<TeamId, Map.Entry<Team, List<ServerPlayer>>> left = new LinkedHashMap<>();
        for (ServerPlayer player : players) {
            // leave returns the team the player left, or empty if they were in none; players with
            // no team are skipped without a message of their own.
            teams.leave(player.getUUID()).ifPresent(team -> left
                    .computeIfAbsent(team.id(), id -> Map.entry(team, new ArrayList<>()))
                    .getValue().add(player));
        }
        // The error is given only when nobody left any team, and it names every player who was
        // targeted.
        if (left.isEmpty()) {
            return reply(context, ActionResult.error("lockout.error.not_in_team",
                    ComponentUtils.formatList(players,
                            p -> Component.literal(p.getScoreboardName()))));
        }
        // Each team gets its own reply whose return value is ignored, and the command returns 1
        // once at least one player has left.
        for (Map.Entry<Team, List<ServerPlayer>> entry : left.values()) {
            reply(context, ActionResult.ok("lockout.command.team.leave.success",
                    playerNames(entry.getValue(), entry.getKey()), Announcer.teamName(entry.getKey())));
        }
        return 1;
    }

    /** Player names in the team's style, joined into one list. */
    private static Component playerNames(Collection<ServerPlayer> players, Team team) {
        // Every name is styled for the given team, so each name matches the team's color.
        return ComponentUtils.formatList(players,
                p -> Messages.playerName(p.getScoreboardName(), team));
    }

    /** Each team's members, greyed out where offline, so a roster can be read at a glance. */
    private int listTeams(CommandContext<CommandSourceStack> context) {
        // Open to everyone, and it prints directly without going through reply.
        GameManager manager = manager(context);
        Consumer<Component> out = message -> send(context.getSource(), message);

        out.accept(Messages.info(Component.translatable("lockout.command.team.list.header")));
        // Teams follow sortedById order, and each line carries its members with offline players
        // shown grey.
        for (Team team : manager.teams().sortedById()) {
            out.accept(Messages.listItem("lockout.command.team.list.entry",
                    Announcer.teamName(team), members(team, manager)));
        }
        return 1;
    }

    private int shuffle(CommandContext<CommandSourceStack> context) {
        GameManager manager = manager(context);
        // Refused during an active game, so a running game's rosters cannot be redrawn.
        if (manager.hasActiveGame()) {
            return reply(context, ActionResult.error("lockout.error.teams_locked_game"));
        }

        int count = IntegerArgumentType.getInteger(context, "count");
        // Takes the players the manager returns and keys them by UUID with their current
        // scoreboard name, the same form join uses.
        List<TeamManager.Player> players = manager.players().stream()
                .map(player -> new TeamManager.Player(player.getUUID(), player.getScoreboardName()))
                .toList();

        // A new unseeded Random each run gives a different split every time. A false result is
        // reported as too few teams, quoting the requested count, the number of teams that exist
        // and the command that creates more.
        if (!manager.teams().shuffle(players, count, new Random())) {
            return reply(context, ActionResult.error("lockout.error.too_few_teams",
                    count, manager.teams().teams().size(), Messages.command("/lockout team create <team> <color>")));
        }
        // Reports how many players were handed in and how many teams were requested.
        return reply(context, ActionResult.ok("lockout.command.team.shuffle.success", players.size(), count));
    }

    private int clear(CommandContext<CommandSourceStack> context) {
        GameManager manager = manager(context);
        // Like shuffle, refused during an active game; otherwise it empties every team while
        // keeping the teams themselves.
        if (manager.hasActiveGame()) {
            return reply(context, ActionResult.error("lockout.error.teams_locked_game"));
        }
        manager.teams().clearMembers();
        return reply(context, ActionResult.ok("lockout.command.team.clear.success"));
    }
}
