/*
 * Reads goal test JSON files during a data reload and turns them, per goal, into resolved scenario
 * cases. prepare lists the files and parses raw JSON only, and apply stores the result in the
 * server's data store. Decoding against goals happens lazily in Loaded.registry, which reruns load
 * whenever it receives a different GoalRegistry instance. register also calls get when the server
 * starts and after each data pack reload, so errors are logged at those points. load does not
 * throw: each file becomes either a list of cases or one LoadError.
 */
package io.github.nortebex.lockout.goal.scenario;

import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.goal.GoalDefinition;
import io.github.nortebex.lockout.goal.GoalLoader;
import io.github.nortebex.lockout.goal.GoalRegistry;
import io.github.nortebex.lockout.goal.parameter.ParameterCases;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.resource.v1.DataResourceLoader;
import net.fabricmc.fabric.api.resource.v1.DataResourceStore;
import net.fabricmc.fabric.api.resource.v1.ResourceLoader;
import net.fabricmc.fabric.api.resource.v1.reloader.SimpleReloadListener;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.FileToIdConverter;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads the goal tests (data/&lt;ns&gt;/lockout/goal_test/&lt;goal&gt;.json)
 * as part of the data reload.
 */
public final class ScenarioLoader extends SimpleReloadListener<ScenarioLoader.Loaded> {
    public static final Identifier ID = LockoutMod.id("goal_tests");
    /**
     * The key under which apply stores the Loaded value and get retrieves it.
     */
    public static final DataResourceStore.Key<Loaded> KEY = new DataResourceStore.Key<>();
    /**
     * Also used as the kind of every LoadError and in the logged path of a failed file.
     */
    public static final String KIND = "goal_test";

    /**
     * Matches .json files under lockout/goal_test in each namespace. fileToId strips that prefix
     * and the suffix, so a file's id is the id of the goal it tests.
     */
    private static final FileToIdConverter SCENARIOS = FileToIdConverter.json("lockout/" + KIND);

    public static void register() {
        DataResourceLoader.get().registerReloadListener(ID, new ScenarioLoader());
        // Calling get at start-up validates the scenarios and logs the result straight away,
        // instead of waiting until something first asks for them.
        ServerLifecycleEvents.SERVER_STARTED.register(ScenarioLoader::get);
        // Validate again against the goals of the reloaded data
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> get(server));
    }

    /** The server's scenario tests, validated against its goals. */
    public static ScenarioRegistry get(MinecraftServer server) {
        // getOrThrow fails if apply has not stored a Loaded yet. The current GoalRegistry is
        // passed in so that validation made against older goals is redone.
        return server.getOrThrow(KEY).registry(GoalLoader.get(server));
    }

    /** Tests as read from disk; the parse against known goals is cached. */
    public static final class Loaded {
        /**
         * Raw JSON per id, sorted by id because readAll builds a TreeMap.
         */
        private final Map<Identifier, GoalLoader.RawFile> files;
        private final HolderLookup.Provider registries;
        /**
         * Identity of the goal registry the cached registry was built against. It is compared with
         * !=, so an equal but distinct instance also triggers a rebuild.
         */
        private GoalRegistry validatedFor;
        private ScenarioRegistry registry;

        Loaded(Map<Identifier, GoalLoader.RawFile> files, HolderLookup.Provider registries) {
            this.files = files;
            this.registries = registries;
        }

        /**
         * Synchronized, so concurrent callers with the same goals cannot both rebuild and log. The
         * registry is recomputed only when none exists yet or when the goal registry object
         * differs from the last one.
         */
        public synchronized ScenarioRegistry registry(GoalRegistry goals) {
            if (registry == null || validatedFor != goals) {
                registry = load(files, goals, registries);
                validatedFor = goals;
                log(registry);
            }
            return registry;
        }
    }

    @Override
    protected Loaded prepare(SharedState state) {
        // Only reads and parses here. The registry lookup is kept so resolving can happen later.
        return new Loaded(readAll(state.resourceManager()),
                state.get(ResourceLoader.REGISTRY_LOOKUP_KEY));
    }

    @Override
    protected void apply(Loaded loaded, SharedState state) {
        // Replaces the previous Loaded, and its cached registry goes with it.
        state.get(DataResourceLoader.DATA_RESOURCE_STORE_KEY).put(KEY, loaded);
    }

    private static Map<Identifier, GoalLoader.RawFile> readAll(ResourceManager manager) {
        Map<Identifier, GoalLoader.RawFile> files = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> entry : SCENARIOS.listMatchingResources(manager).entrySet()) {
            // A file that fails to read is still recorded, carrying its error, so it is reported
            // as a failed file instead of disappearing.
            files.put(SCENARIOS.fileToId(entry.getKey()), read(entry.getValue()));
        }
        return files;
    }

    /**
     * Parses the JSON only; decoding it into a scenario happens later in
     * {@link #load}.
     */
    private static GoalLoader.RawFile read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return new GoalLoader.RawFile(DataResult.success(JsonParser.parseReader(reader)));
        } catch (Exception e) {
            return new GoalLoader.RawFile(DataResult.error(() -> "Malformed JSON: " + e.getMessage()));
        }
    }

    /**
     * Parses everything, never throws. The goal must already exist: a
     * scenario without a goal file is its own error.
     */
    public static ScenarioRegistry load(
            Map<Identifier, GoalLoader.RawFile> files,
            GoalRegistry goals,
            HolderLookup.Provider registries) {
        Map<Identifier, List<ScenarioCase>> cases = new LinkedHashMap<>();
        List<GoalRegistry.LoadError> errors = new ArrayList<>();

        files.forEach((id, file) -> {
            // Parses the JSON, decodes it as a GoalScenario, looks up the goal with the same id,
            // then expands the scenario over that goal's parameter cases. The first failing step
            // skips the rest.
            DataResult<List<ScenarioCase>> result = file.json()
                    .flatMap(json -> GoalScenario.CODEC.parse(JsonOps.INSTANCE, json))
                    .flatMap(scenario -> goals.goal(id)
                            .map(goal -> expand(id, goal, scenario, registries))
                            .orElseGet(() -> DataResult.error(() -> "There is no goal " + id
                                    + " (a scenario needs a goal file with the same id)")));
            // Only one of the two branches runs, so a file ends up either in cases or in errors,
            // never both.
            result.ifSuccess(list -> cases.put(id, list))
                    .ifError(error -> errors.add(new GoalRegistry.LoadError(id, KIND, error.message())));
        });

        return new ScenarioRegistry(cases, errors);
    }

    /**
     * Resolves the scenario for every parameter case of the goal; the first
     * case that fails fails the whole file.
     */
    private static DataResult<List<ScenarioCase>> expand(
            Identifier id, GoalDefinition goal, GoalScenario scenario, HolderLookup.Provider registries) {
        List<ScenarioCase> cases = new ArrayList<>();
        // A goal whose parameters expand to two value maps gives two resolve calls. If the second
        // call fails, the first case is discarded too, and the file reports only that error.
        for (Map<String, ParameterValue> values : ParameterCases.expand(goal.parameters())) {
            DataResult<ScenarioCase> resolved = scenario.resolve(id, values, registries);
            if (resolved.isError()) {
                // Rewraps only the message, so the returned error carries no partial result.
                return DataResult.error(() -> resolved.error().orElseThrow().message());
            }
            cases.add(resolved.getOrThrow());
        }
        return DataResult.success(List.copyOf(cases));
    }

    private static void log(ScenarioRegistry registry) {
        for (GoalRegistry.LoadError error : registry.errors()) {
            LockoutMod.LOGGER.error("Couldn't load goal scenario {} (data/{}/lockout/{}/{}.json): {}",
                    error.file(), error.file().getNamespace(), KIND, error.file().getPath(), error.reason());
        }
        // Sums the cases across all goals. The file count logged next to it is the number of goals
        // that loaded.
        int total = registry.cases().values().stream().mapToInt(List::size).sum();
        LockoutMod.LOGGER.info("Loaded {} goal scenarios ({} cases), {} files failed",
                registry.cases().size(), total, registry.errors().size());
    }
}
