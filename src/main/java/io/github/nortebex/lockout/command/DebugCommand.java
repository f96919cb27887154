/*
 * Registers the debug branch of the lockout command and implements its four actions: starting a
 * game from an explicit list of goal ids, listing every loaded goal along with the goal files that
 * failed to load, inspecting one slot of the current board, and running a goal's scenario case at
 * the calling player. Each handler looks up the GameManager for its command source through the
 * injected function, checks its arguments, and answers through LockoutCommand.reply or
 * LockoutCommand.send. Starting a game and running a simulation both report a later outcome
 * through callbacks that capture the command source, in addition to the immediate reply. The only
 * state the class holds is the manager lookup.
 */
package io.github.nortebex.lockout.command;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.core.GoalConditions;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.game.ActionResult;
import io.github.nortebex.lockout.game.Announcer;
import io.github.nortebex.lockout.game.Claim;
import io.github.nortebex.lockout.game.ConditionTexts;
import io.github.nortebex.lockout.game.CustomBoard;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.GameState;
import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.game.Messages;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.GoalDefinition;
import io.github.nortebex.lockout.goal.GoalRegistry;
import io.github.nortebex.lockout.goal.scenario.GoalScenarioRunner;
import io.github.nortebex.lockout.goal.scenario.ScenarioCase;
import io.github.nortebex.lockout.goal.scenario.ScenarioContext;
import io.github.nortebex.lockout.goal.scenario.ScenarioLoader;
import io.github.nortebex.lockout.goal.trigger.Tracker;
import io.github.nortebex.lockout.team.Team;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds no game state of its own, and every handler resolves what it needs at call time, so one
 * instance can serve every invocation of the tree that build returns.
 */
final class DebugCommand {
    /** Prefix of the start command suggested for a single goal. */
    static final String START_COMMAND = "/lockout debug start ";

    /**
     * Maps a command source to its GameManager; handlers and suggestion providers apply it on each
     * call instead of caching the result, so each invocation sees the manager belonging to its own
     * source.
     */
    private final Function<CommandSourceStack, GameManager> managers;

    DebugCommand(Function<CommandSourceStack, GameManager> managers) {
        this.managers = managers;
    }

    LiteralArgumentBuilder<CommandSourceStack> build() {
        // The start argument is a greedy string so that many space-separated ids fit into one
        // argument, while simulate takes a single resource id; the goal branch reuses the position
        // argument built by LockoutCommand.position with the same manager lookup.
        return LockoutCommand.op(Commands.literal("debug"))
            .then(Commands.literal("start")
                .then(Commands.argument("goals", StringArgumentType.greedyString())
                    .suggests(lastGoalId())
                    .executes(this::start)))
            .then(Commands.literal("goals").executes(this::goals))
            .then(Commands.literal("goal")
                .then(LockoutCommand.position(managers).executes(this::goal)))
            .then(Commands.literal("simulate")
                .then(Commands.argument("goal", IdentifierArgument.id())
                    .suggests(goalIds())
                    .executes(this::simulate)));
    }

    private GameManager manager(CommandContext<CommandSourceStack> ctx) {
        return this.managers.apply(ctx.getSource());
    }

    /**
     * The ids are read from the registry each time suggestions are requested, so the list always
     * reflects the goals currently loaded.
     */
    private SuggestionProvider<CommandSourceStack> goalIds() {
        return (ctx, builder) ->
            SharedSuggestionProvider.suggestResource(
                this.managers.apply(ctx.getSource()).goals().goals().keySet(), builder);
    }

    /** Suggests goal ids for the last word of the space-separated list. */
    private SuggestionProvider<CommandSourceStack> lastGoalId() {
        return (ctx, builder) -> {
            // When there is no space, lastIndexOf gives -1 and the offset equals the builder's
            // start, which makes the whole remaining text the word being completed; for the
            // remaining text "a:x b:y" the result is 3, so suggestions replace "b:y" starting 4
            // characters in, and for "a:x " they start empty at the end.
            int last = builder.getRemaining().lastIndexOf(' ');
            // Splice the suggestions into the last word rather than replacing the whole
            // argument, which would delete the earlier ids.
            SuggestionsBuilder lastWord = builder.createOffset(builder.getStart() + last + 1);
            return SharedSuggestionProvider.suggestResource(
                this.managers.apply(ctx.getSource()).goals().goals().keySet(), lastWord);
        };
    }

    /** Starts a game with exactly the listed goal ids and no others. */
    private int start(CommandContext<CommandSourceStack> ctx) {
        GameManager manager = manager(ctx);
        Optional<BlockPos> origin = GameManager.startOrigin(ctx.getSource());
        GoalRegistry registry = manager.goals();

        // A LinkedHashSet drops repeated ids while keeping their first typed order, so "a:x a:x
        // b:y" places two goals, a:x first and then b:y.
        Set<Identifier> ids = new LinkedHashSet<>();
        // Trimming before splitting on runs of whitespace stops leading or doubled spaces from
        // producing empty words.
        for (String word : StringArgumentType.getString(ctx, "goals").trim().split("\\s+")) {
            Identifier id = Identifier.tryParse(word);
            // All words are validated before any goal is placed, so one unparsable or unknown id
            // rejects the whole command and no game starts.
            if (id == null || registry.goal(id).isEmpty()) {
                return LockoutCommand.reply(
                    ctx, ActionResult.error("lockout.error.unknown_goal", word));
            }
            ids.add(id);
        }

        // One Random is shared by every placement on this board rather than seeding a new one for
        // each goal.
        Random random = new Random();
        List<BoardGoal> board = new ArrayList<>();
        List<Component> unmet = new ArrayList<>();
        for (Identifier id : ids) {
            Optional<BoardGoal> placed =
                CustomBoard.place(registry, id, random, manager.server().registryAccess());
            // The first goal that cannot be placed aborts the start, leaving the goals placed
            // before it unused.
            if (placed.isEmpty()) {
                return LockoutCommand.reply(ctx, ActionResult.error(
                    "lockout.error.goal_not_placeable", Messages.goal(id.toString())));
            }
            board.add(placed.get());
            List<Component> missing =
                manager.unmetConditions(registry.goal(id).orElseThrow(), origin);
            if (!missing.isEmpty()) {
                // Non-blocking: unmet conditions only produce a warning.
                unmet.add(Messages.warning(Component.translatable(
                    "lockout.command.debug.start.unmet",
                    Messages.goal(placed.get().name()), ComponentUtils.formatList(missing, Component.literal(", ")))));
            }
            if (manager.isDisabled(id)) {
                // A manual disable does not stop a named goal from running here.
                unmet.add(Messages.warning(Component.translatable(
                    "lockout.command.debug.start.disabled",
                    Messages.goal(placed.get().name()))));
            }
        }

        CommandSourceStack source = ctx.getSource();
        // The callback captures the source taken before the call, so any outcome reported later
        // still goes to whoever ran the command.
        ActionResult result = manager.start(board, origin,
            later -> LockoutCommand.report(source, later));
        // The code returned by reply becomes the command's result whether or not the start
        // succeeded.
        int code = LockoutCommand.reply(ctx, result);
        if (result.success()) {
            // Warnings only follow a game that actually started.
            unmet.forEach(warning -> LockoutCommand.send(source, warning));
        }
        return code;
    }

    /** Lists every loaded goal with its details, then the goal files that failed to load. */
    private int goals(CommandContext<CommandSourceStack> ctx) {
        GameManager manager = manager(ctx);
        GoalRegistry registry = manager.goals();
        CommandSourceStack source = ctx.getSource();

        // Only load errors whose kind equals "goal" are counted in the header and listed; errors
        // of any other kind are left out of this output.
        List<GoalRegistry.LoadError> broken = registry.errors().stream()
            .filter(error -> error.kind().equals("goal"))
            .toList();
        LockoutCommand.send(source, Messages.info(Component.translatable(
            "lockout.command.debug.goals.header", registry.goals().size(), broken.size())));
        // Sorting by identifier keeps the listing in a stable order no matter how the registry map
        // iterates.
        registry.goals().entrySet().stream()
            .sorted(Map.Entry.comparingByKey())
            .forEach(entry -> LockoutCommand.send(source,
                goalLine(manager, entry.getKey(), entry.getValue())));
        // A goal that failed to load is absent from the list above, so it is shown separately.
        for (GoalRegistry.LoadError error : broken) {
            LockoutCommand.send(source, failedLine(error));
        }
        return 1;
    }

    /** One clickable list line for a goal, named as placed with its first parameter values. */
    static MutableComponent goalLine(
        GameManager manager, Identifier id, GoalDefinition definition
    ) {
        // Falls back to the id when the goal cannot be placed.
        Component goal = BoardGoal
            .placeWithFirstValues(id, definition, manager.server().registryAccess())
            .result()
            .map(BoardGoal::name)
            .orElse(Component.literal(id.toString()));

        // Annotations are gathered in a fixed order (definition disabled, manually disabled,
        // parameters, conditions) and later joined with commas behind the difficulty.
        var annotations = new ArrayList<Component>();
        if (!definition.enabled()) {
            annotations.add(Component.translatable("lockout.command.debug.goals.disabled"));
        }
        // The manual disable list is separate from `enabled` above.
        if (manager.isDisabled(id)) {
            annotations.add(
                Component.translatable("lockout.command.debug.goals.manually_disabled"));
        }
        if (!definition.parameters().isEmpty()) {
            annotations.add(Component.translatable(
                "lockout.command.debug.goals.parameters", String.join(", ", definition.parameterNames())));
        }
        // The area condition is shown using the radius from the current settings, so the text
        // follows the setting rather than anything stored on the goal.
        List<Component> conditions = conditions(definition, manager.settings().areaRadius());
        if (!conditions.isEmpty()) {
            annotations.add(Component.translatable(
                "lockout.command.debug.goals.conditions", ComponentUtils.formatList(conditions, Component.literal(", "))));
        }

        // With no annotations the suffix is empty, so the line ends after the difficulty with no
        // trailing comma.
        Component suffix = annotations.isEmpty()
            ? Component.empty()
            : Component.literal(", ").append(ComponentUtils.formatList(annotations, Component.literal(", ")));
        // Clicking the line puts this start command for the single goal into the chat box without
        // running it, and hovering shows the same command.
        String command = START_COMMAND + id;
        return Messages.listItem(
            "lockout.command.debug.goals.entry",
            Messages.goal(goal), id.toString(), definition.difficulty(), suffix)
            .withStyle(style -> style
                .withClickEvent(new ClickEvent.SuggestCommand(command))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable(
                    "lockout.command.debug.goals.click", Messages.command(command)))));
    }

    /** A goal file that failed to load, with the reason shown on hover. */
    static MutableComponent failedLine(GoalRegistry.LoadError error) {
        // The file path is shown in the line itself, while the load failure's reason appears only
        // as hover text.
        MutableComponent line = Messages.error(Component.translatable(
            "lockout.command.debug.goals.failed", error.file().toString()));
        return line.withStyle(style -> style.withHoverEvent(new HoverEvent.ShowText(
            Component.literal(error.reason()))));
    }

    /** Texts for the conditions a goal places on a game. */
    private static List<Component> conditions(GoalDefinition definition, int radius) {
        // Builds one text per condition that is present, in this order: maximum team size, minimum
        // team size, minimum teams, maximum teams, required time limit, living dragon, PvP, and
        // area; a goal with no conditions yields an empty list, and goalLine then adds no
        // conditions annotation.
        List<Component> out = new ArrayList<>();
        GoalConditions conditions = definition.conditions();
        conditions.maxTeamSize()
            .ifPresent(n -> out.add(ConditionTexts.maxTeamSize(n)));
        conditions.minTeamSize()
            .ifPresent(n -> out.add(ConditionTexts.minTeamSize(n)));
        conditions.minTeams()
            .ifPresent(n -> out.add(ConditionTexts.minTeams(n)));
        conditions.maxTeams()
            .ifPresent(n -> out.add(ConditionTexts.maxTeams(n)));
        if (conditions.requiresTimeLimit()) {
            out.add(ConditionTexts.timeLimit());
        }
        if (conditions.requiresLivingDragon()) {
            out.add(ConditionTexts.livingDragon());
        }
        if (conditions.requiresPvp()) {
            out.add(ConditionTexts.pvp());
        }
        if (definition.area().isPresent()) {
            // Only the presence of an area is checked; the radius shown is the one passed in by
            // the caller.
            out.add(ConditionTexts.area(radius));
        }
        return out;
    }

    /** Shows the goal in one numbered board slot: its parameters, claim, every member's
     *  progress and the saved progress. */
    private int goal(CommandContext<CommandSourceStack> ctx) {
        GameManager manager = manager(ctx);
        Optional<LockoutGame> current = manager.game();
        if (current.isEmpty()) {
            return LockoutCommand.reply(ctx, ActionResult.error("lockout.error.no_game"));
        }
        LockoutGame game = current.get();
        // Positions are 1-based; this check rejects only positions past the end of the board.
        int position = IntegerArgumentType.getInteger(ctx, "position");
        if (position > game.board().size()) {
            return LockoutCommand.reply(ctx, ActionResult.error(
                "lockout.error.position_outside_board", position, game.board().size()));
        }
        // Converts to a 0-based list index, so position 1 is index 0 and a position equal to the
        // board size is the last slot.
        int index = position - 1;
        BoardGoal goal = game.board().get(index);

        CommandSourceStack source = ctx.getSource();
        LockoutCommand.send(source, Messages.info(Component.translatable(
            "lockout.command.debug.goal.header", position, Messages.goal(goal.name()))));
        LockoutCommand.send(
            source, Messages.listItem("lockout.command.debug.goal.id", Messages.goal(goal.id().toString())));
        // Parameters are sorted by key and joined as key=value pairs, so {b=2, a=1} shows as "a=1,
        // b=2"; shown is an Object because it holds either that string or a translatable text.
        Map<String, String> parameters = goal.snapshot().parameters();
        Object shown = parameters.isEmpty()
            ? Component.translatable("lockout.command.debug.goal.no_parameters")
            : parameters.entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .map(entry -> entry.getKey() + "=" + entry.getValue())
                .collect(Collectors.joining(", "));
        LockoutCommand.send(
            source, Messages.listItem("lockout.command.debug.goal.parameters", shown));
        LockoutCommand.send(
            source, Messages.listItem("lockout.command.debug.goal.claim", claimText(manager, game.claim(index))));

        Optional<Tracker> tracker = game.tracker(index);
        // Without a tracker the method stops after the claim line, so neither member progress nor
        // saved progress is printed.
        if (tracker.isEmpty()) {
            // No tracker means detection has stopped for this goal.
            LockoutCommand.send(
                source, Messages.listItem("lockout.command.debug.goal.detection_stopped"));
            return 1;
        }
        // Iterates the teams recorded in the game and silently skips any that the manager no
        // longer knows.
        for (TeamId id : game.teams()) {
            Optional<Team> team = manager.teams().get(id);
            if (team.isEmpty()) {
                continue;
            }
            // Members are sorted by display name ignoring case, so the order stays the same
            // between calls.
            for (Map.Entry<UUID, String> member : team.get().members().entrySet().stream()
                .sorted(Map.Entry.comparingByValue(String.CASE_INSENSITIVE_ORDER))
                .toList()) {
                // getPlayer gives null for an offline member, which becomes an empty Optional, so
                // describeProgress is still asked about offline players; when it returns nothing,
                // a "none" text is printed instead.
                Optional<ServerPlayer> online =
                    Optional.ofNullable(manager.server().getPlayerList().getPlayer(member.getKey()));
                Component progress = tracker.get().describeProgress(member.getKey(), online)
                    .orElseGet(() -> Component.translatable("lockout.debug.progress.none"));
                LockoutCommand.send(
                    source, Messages.listItem("lockout.command.debug.goal.player",
                        Component.literal(member.getValue()).withStyle(team.get().color().formatting()),
                        progress));
            }
        }
        // Saved progress is printed with its toString form.
        LockoutCommand.send(
            source, Messages.listItem("lockout.command.debug.goal.saved", game.progress(index).toString()));
        return 1;
    }

    /**
     * Produces one of three texts: held_by or claimed_by when the claim names a player, chosen by
     * the held flag, or given when it names no player; both forms include the claim time.
     */
    private static Component claimText(GameManager manager, Optional<Claim> claim) {
        if (claim.isEmpty()) {
            return Component.translatable("lockout.command.debug.goal.unclaimed");
        }
        Claim found = claim.get();
        Optional<Team> claiming = manager.teams().get(found.team());
        // Falls back to the raw team id when the claiming team no longer exists, and in that case
        // the player name is also shown without team styling.
        Component team = claiming.<Component>map(Announcer::teamName)
            .orElseGet(() -> Component.literal(found.team().value()));
        // Converts the claim's game tick to seconds using GameClock's rate before formatting it as
        // a clock time.
        String time = GameClock.format(found.gameTick() / GameClock.TICKS_PER_SECOND);
        return found.playerName()
            .<Component>map(player -> Component.translatable(
                found.held() ? "lockout.command.debug.goal.held_by" : "lockout.command.debug.goal.claimed_by",
                team, claiming.map(t -> Messages.playerName(player, t)).orElseGet(() -> Component.literal(player)), time))
            .orElseGet(() -> Component.translatable("lockout.command.debug.goal.given", team, time));
    }

    /** Runs one of the goal's scenario cases at the player's position. */
    private int simulate(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        // Throws a syntax exception when the source is not a player, because the scenario runs at
        // the player's position.
        ServerPlayer simulator = ctx.getSource().getPlayerOrException();
        GameManager manager = manager(ctx);
        Identifier id = IdentifierArgument.getId(ctx, "goal");
        Optional<GoalDefinition> definition = manager.goals().goal(id);
        if (definition.isEmpty()) {
            return LockoutCommand.reply(ctx, ActionResult.error("lockout.error.unknown_goal", id.toString()));
        }

        Optional<List<ScenarioCase>> cases = ScenarioLoader.get(manager.server()).cases(id);
        // A goal with no entry in the scenario loader and a goal with an empty list of cases are
        // rejected the same way.
        if (cases.isEmpty() || cases.get().isEmpty()) {
            return LockoutCommand.reply(
                ctx, ActionResult.error("lockout.error.no_scenario", Messages.goal(id.toString())));
        }

        // A goal on the board runs the case matching its rolled parameters; otherwise the
        // first case runs.
        Optional<LockoutGame> current = manager.game();
        // Takes the first board goal that has this id, if a game exists.
        Optional<BoardGoal> onBoard = current.flatMap(
            game -> game.board().stream().filter(goal -> goal.id().equals(id)).findFirst());
        // The first case is the default, used when the goal is not on the board.
        ScenarioCase scenario = cases.get().getFirst();
        Component goalName;
        if (onBoard.isPresent()) {
            goalName = onBoard.get().name();
            Map<String, String> rolled = onBoard.get().snapshot().parameters();
            // A case matches when every value it defines equals the rolled parameter under the
            // same key, while keys the case does not mention are ignored; with rolled {count=3,
            // item=x}, a case {count=3} matches, and a case naming a key that was not rolled does
            // not match.
            Optional<ScenarioCase> rolledCase = cases.get().stream()
                .filter(candidate -> candidate.values().entrySet().stream()
                    .allMatch(value -> value.getValue().value().equals(rolled.get(value.getKey()))))
                .findFirst();
            if (rolledCase.isEmpty()) {
                // Running a different case than the board dealt would not test the board goal.
                return LockoutCommand.reply(ctx, ActionResult.error(
                    "lockout.error.no_scenario_case", Messages.goal(goalName), rolled.toString()));
            }
            scenario = rolledCase.get();
        } else {
            // Falls back to the id when the case's values cannot be placed.
            goalName = BoardGoal
                .place(id, definition.get(), scenario.values(), manager.server().registryAccess())
                .result()
                .map(BoardGoal::name)
                .orElse(Component.literal(id.toString()));
        }
        // Wraps the name once so the immediate reply and the later report show the same text.
        Component shownGoal = Messages.goal(goalName);
        // Claimability is judged when the simulation starts, so it can differ from the game's
        // state when the simulation finishes.
        Optional<Component> notClaimable = notClaimable(current, onBoard, simulator, id);
        CommandSourceStack source = ctx.getSource();
        // The runner reports later, through the captured source, either failed with its reason or
        // done, in addition to the immediate reply below.
        GoalScenarioRunner.simulate(ScenarioContext.atPlayer(simulator), scenario)
            .whenDone(failure -> LockoutCommand.report(source, failure
                .map(reason -> ActionResult.error(
                    "lockout.command.debug.simulate.failed", shownGoal, reason))
                .orElseGet(() -> ActionResult.ok(
                    "lockout.command.debug.simulate.done", shownGoal))));
        // Even when the goal could not be claimed, the simulation has already been launched; the
        // reply only changes from started to a warning that carries the reason.
        return LockoutCommand.reply(ctx, notClaimable
            .map(reason -> ActionResult.warning(
                "lockout.command.debug.simulate.unclaimable", shownGoal, reason))
            .orElseGet(() -> ActionResult.ok("lockout.command.debug.simulate.started", shownGoal)));
    }

    /** Why a successful simulation would not claim the goal, if there is a reason. */
    private static Optional<Component> notClaimable(
        Optional<LockoutGame> current, Optional<BoardGoal> onBoard, ServerPlayer simulator, Identifier id
    ) {
        // The checks run in order and return the first reason that applies: no running game,
        // caller not a participant, goal not on the board, slot already claimed.
        if (current.isEmpty() || current.get().state() != GameState.RUNNING) {
            return Optional.of(Component.translatable("lockout.debug.simulate.not_running"));
        }
        LockoutGame game = current.get();
        if (!game.isParticipant(simulator.getUUID())) {
            return Optional.of(Component.translatable("lockout.debug.simulate.not_participant"));
        }
        if (onBoard.isEmpty()) {
            // The reason includes the single-goal start command so the caller can put the goal on
            // a board.
            return Optional.of(Component.translatable(
                "lockout.debug.simulate.not_on_board", Messages.command(START_COMMAND + id)));
        }
        // Looks up the slot index from the board element found earlier in the same list, so the
        // claim check reads that slot.
        int index = game.board().indexOf(onBoard.get());
        if (game.claim(index).isPresent()) {
            return Optional.of(Component.translatable("lockout.debug.simulate.claimed"));
        }
        return Optional.empty();
    }
}
