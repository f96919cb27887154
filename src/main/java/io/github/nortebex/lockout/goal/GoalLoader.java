package io.github.nortebex.lockout.goal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

import io.github.nortebex.lockout.LockoutMod;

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
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads goals, groups and categories from {@code data/<namespace>/lockout/...} and stores the
 * result in the data resource store.
 *
 * <p>{@code prepare} only reads the raw JSON. The returned {@link Loaded} is lazy: the Codec work,
 * which needs registries, runs the first time {@link Loaded#registry()} is called.
 */
public final class GoalLoader extends SimpleReloadListener<GoalLoader.Loaded> {

    /**
     * Key of the reload listener.
     */
    public static final Identifier ID = LockoutMod.id("goals");
    /**
     * Slot in the data resource store that apply fills on every reload and get reads from.
     */
    public static final DataResourceStore.Key<Loaded> KEY = new DataResourceStore.Key<>();

    private static final FileToIdConverter GOALS = FileToIdConverter.json("lockout/goal");
    private static final FileToIdConverter GROUPS = FileToIdConverter.json("lockout/goal_group");
    private static final FileToIdConverter CATEGORIES = FileToIdConverter.json("lockout/goal_category");

    /** Registers the loader and resolves the registry on server start and after every data pack reload. */
    public static void register() {
        DataResourceLoader.get().registerReloadListener(ID, new GoalLoader());
        // Resolving here moves the Codec work and its error logging to server start, instead of
        // the first time something asks for goals.
        ServerLifecycleEvents.SERVER_STARTED.register(GoalLoader::get);
        // Each reload stores a fresh, unresolved Loaded, so it has to be resolved again for its
        // errors to be logged.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) -> get(server));
    }

    /** The server's goal registry, resolved on first access. */
    public static GoalRegistry get(MinecraftServer server) {
        // Throws if apply has not stored a Loaded under KEY yet.
        return server.getOrThrow(KEY).registry();
    }

    public static final class Loaded {
        private final Map<Identifier, RawFile> goals;
        private final Map<Identifier, RawFile> groups;
        private final Map<Identifier, RawFile> categories;
        private final HolderLookup.Provider registries;
        /**
         * Null until the first registry() call; only read and written under the lock.
         */
        private GoalRegistry registry;

        Loaded(Map<Identifier, RawFile> goals, Map<Identifier, RawFile> groups,
               Map<Identifier, RawFile> categories, HolderLookup.Provider registries) {
            this.goals = goals;
            this.groups = groups;
            this.categories = categories;
            this.registries = registries;
        }

        /** Resolves the Codecs on first use, so the load errors are logged only once. */
        public synchronized GoalRegistry registry() {
            // Being synchronized, concurrent first callers load once and log once.
            if (registry == null) {
                registry = load(goals, groups, categories, registries);
                log(registry);
            }
            return registry;
        }
    }

    /** One file as found on disk: its parsed JSON, or an error if it wasn't valid JSON. */
    public record RawFile(DataResult<JsonElement> json) {
    }

    @Override
    protected Loaded prepare(PreparableReloadListener.SharedState state) {
        ResourceManager resources = state.resourceManager();
        // Captured now and used later by the lazy Codec work.
        HolderLookup.Provider registries = state.get(ResourceLoader.REGISTRY_LOOKUP_KEY);
        return new Loaded(readAll(resources, GOALS), readAll(resources, GROUPS), readAll(resources, CATEGORIES), registries);
    }

    /** Reads and resolves all goal files directly from the given resources. */
    public static GoalRegistry load(ResourceManager resources, HolderLookup.Provider registries) {
        return load(readAll(resources, GOALS), readAll(resources, GROUPS), readAll(resources, CATEGORIES), registries);
    }

    /** The category files as JSON straight off disk. */
    public static Map<Identifier, RawFile> readCategories(ResourceManager resources) {
        return readAll(resources, CATEGORIES);
    }

    @Override
    protected void apply(Loaded loaded, PreparableReloadListener.SharedState state) {
        // Replaces the previous Loaded, so the earlier resolved registry is dropped.
        state.get(DataResourceLoader.DATA_RESOURCE_STORE_KEY).put(KEY, loaded);
    }

    /** Every matching file, keyed by its id and sorted by it. */
    private static Map<Identifier, RawFile> readAll(ResourceManager resources, FileToIdConverter converter) {
        // TreeMap sorts by id, so files are parsed and errors are logged in the same order every
        // reload.
        Map<Identifier, RawFile> files = new TreeMap<>();
        for (Map.Entry<Identifier, Resource> entry : converter.listMatchingResources(resources).entrySet()) {
            Identifier id = converter.fileToId(entry.getKey());
            files.put(id, read(entry.getValue()));
        }
        return files;
    }

    private static RawFile read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            return new RawFile(DataResult.success(JsonParser.parseReader(reader)));
        } catch (Exception e) {
            return new RawFile(DataResult.error(() -> "Malformed JSON: " + e.getMessage()));
        }
    }

    /** Groups and categories are parsed first, so every goal can be checked against them. */
    public static GoalRegistry load(Map<Identifier, RawFile> goalFiles, Map<Identifier, RawFile> groupFiles,
                                    Map<Identifier, RawFile> categoryFiles, HolderLookup.Provider registries) {
        // Registry-aware ops let the Codecs resolve references into game registries.
        DynamicOps<JsonElement> ops = registries.createSerializationContext(JsonOps.INSTANCE);
        List<GoalRegistry.LoadError> errors = new ArrayList<>();

        Map<Identifier, GoalGroup> groups = new LinkedHashMap<>();
        // A group that fails is left out of the map, so goals naming it then fail with "Unknown
        // group".
        groupFiles.forEach((id, file) -> file.json()
                .flatMap(json -> GoalGroup.CODEC.parse(ops, json))
                .ifSuccess(group -> groups.put(id, group))
                .ifError(error -> errors.add(new GoalRegistry.LoadError(id, "goal_group", error.message()))));

        Map<Identifier, GoalCategory> categories = new LinkedHashMap<>();
        categoryFiles.forEach((id, file) -> file.json()
                .flatMap(json -> GoalCategory.CODEC.parse(ops, json))
                .ifSuccess(category -> categories.put(id, category))
                .ifError(error -> errors.add(new GoalRegistry.LoadError(id, "goal_category", error.message()))));

        Map<Identifier, GoalDefinition> goals = new LinkedHashMap<>();
        // Each step short-circuits, so only the first failure of a goal is recorded. Groups and
        // categories must be complete before this runs.
        goalFiles.forEach((id, file) -> file.json()
                .flatMap(json -> GoalDefinition.CODEC.parse(ops, json))
                .flatMap(goal -> checkGroups(goal, groups))
                .flatMap(goal -> categories.containsKey(goal.category())
                        ? DataResult.success(goal)
                        : DataResult.error(() -> "Unknown category " + goal.category()))
                // Placing the goal with the first value of every parameter checks that it can be built at all.
                .flatMap(goal -> BoardGoal.placeWithFirstValues(id, goal, registries).map(placed -> goal))
                .ifSuccess(goal -> goals.put(id, goal))
                .ifError(error -> errors.add(new GoalRegistry.LoadError(id, "goal", error.message()))));

        return new GoalRegistry(goals, groups, categories, errors);
    }

    /**
     * Only the keys of the goal's group map are checked.
     */
    private static DataResult<GoalDefinition> checkGroups(GoalDefinition goal, Map<Identifier, GoalGroup> groups) {
        for (Identifier group : goal.groups().keySet()) {
            if (!groups.containsKey(group)) return DataResult.error(() -> "Unknown group " + group);
        }
        return DataResult.success(goal);
    }

    private static void log(GoalRegistry registry) {
        for (GoalRegistry.LoadError error : registry.errors()) {
            // The kind doubles as the directory name, e.g. kind goal and id ns:a/b give
            // data/ns/lockout/goal/a/b.json.
            LockoutMod.LOGGER.error("Couldn't load {} {} (data/{}/lockout/{}/{}.json): {}",
                    error.kind(), error.file(), error.file().getNamespace(), error.kind(), error.file().getPath(),
                    error.reason());
        }
        // Disabled goals are loaded and counted, but candidates() leaves them out.
        long enabled = registry.goals().values().stream().filter(GoalDefinition::enabled).count();
        LockoutMod.LOGGER.info("Loaded {} goals ({} enabled), {} goal groups and {} goal categories, {} files failed",
                registry.goals().size(), enabled, registry.groups().size(), registry.categories().size(),
                registry.errors().size());
    }
}
