/*
 * Keeps each client's copy of the goal catalog current for the players a GameManager governs.
 * register connects server events to the static ACTIVE list. Server start attaches one instance,
 * server stop closes it, a join sends the catalog to a governed player, a data-pack reload marks
 * it dirty, and each tick lets it resend when dirty. A catalog combines id-sorted categories with
 * per-goal variants, which come from expanding parameter cases and placing each one. The variants
 * are cached per GoalRegistry instance, while goal states and not-active reasons are read fresh on
 * every build.
 */
package io.github.nortebex.lockout.network;

import io.github.nortebex.lockout.LockoutMod;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.goal.BoardGoal;
import io.github.nortebex.lockout.goal.GoalDefinition;
import io.github.nortebex.lockout.goal.GoalRegistry;
import io.github.nortebex.lockout.goal.parameter.ParameterCases;
import io.github.nortebex.lockout.goal.parameter.ParameterValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Keeps the goal catalog on the clients governed by a {@link GameManager},
 * resending it whenever it is marked dirty.
 */
public final class CatalogSync implements AutoCloseable {
    /**
     * Copy-on-write, so close() can remove an instance while forServer or the stop handler is
     * iterating without a ConcurrentModificationException.
     */
    private static final List<CatalogSync> ACTIVE = new CopyOnWriteArrayList<>();

    private final GameManager manager;
    private final BiConsumer<ServerPlayer, GoalCatalogPayload> sender;
    /**
     * Set by markDirty from the manager's catalog listener and from the reload event, and cleared
     * by tick; volatile makes a write from another thread visible to the tick.
     */
    private volatile boolean dirty;
    /**
     * Last dragon state tick saw; it starts from the manager's current value, so the first tick
     * does not mark dirty on its own.
     */
    private boolean dragonAlive;

    /** The registry the cached variants below were built from. */
    private GoalRegistry variantsOf;
    /** Variants per goal, built from {@link #variantsOf}. */
    private Map<Identifier, List<GoalCatalogPayload.Variant>> variants;

    private CatalogSync(GameManager manager, BiConsumer<ServerPlayer, GoalCatalogPayload> sender) {
        this.manager = manager;
        this.sender = sender;
        this.dragonAlive = manager.dragonAlive();
        // A catalog change only marks dirty and the send waits for the next tick, so several
        // changes within one tick cause one send.
        manager.addCatalogListener(this::markDirty);
    }

    public static void register() {
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                attach(GameManager.get(server), CatalogSync::sendIfAccepted));

        // Matches on server identity, so instances belonging to another server in the same process
        // stay attached.
        ServerLifecycleEvents.SERVER_STOPPED.register(server ->
                ACTIVE.stream().filter(sync -> sync.manager.server() == server)
                        .forEach(CatalogSync::close));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                forServer(server, sync -> {
                    // Only players this manager governs receive the catalog on join.
                    if (sync.manager.governs(handler.player)) {
                        sync.sendTo(handler.player);
                    }
                }));

        ServerTickEvents.END_SERVER_TICK.register(server ->
                forServer(server, CatalogSync::tick));

        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resources, success) ->
                forServer(server, CatalogSync::markDirty));
    }

    /**
     * Takes any sender, so the caller decides how payloads are delivered; the instance receives
     * events until close() removes it from ACTIVE.
     */
    public static CatalogSync attach(GameManager manager, BiConsumer<ServerPlayer, GoalCatalogPayload> sender) {
        CatalogSync sync = new CatalogSync(manager, sender);
        ACTIVE.add(sync);
        return sync;
    }

    private static void forServer(MinecraftServer server, Consumer<CatalogSync> action) {
        for (CatalogSync sync : ACTIVE) {
            if (sync.manager.server() == server) {
                action.accept(sync);
            }
        }
    }

    private static void sendIfAccepted(ServerPlayer player, GoalCatalogPayload payload) {
        // Skips clients that have not registered the catalog channel.
        if (ServerPlayNetworking.canSend(player, payload.type())) {
            ServerPlayNetworking.send(player, payload);
        }
    }

    public void markDirty() {
        dirty = true;
    }

    private void tick() {
        // The dragon's state has no listener, so it is polled here.
        boolean alive = manager.dragonAlive();
        // A change in either direction marks the catalog dirty and records the new state.
        if (alive != dragonAlive) {
            dragonAlive = alive;
            dirty = true;
        }

        if (!dirty) {
            return;
        }
        // Dirty is cleared before the player check, so a change made while no governed player is
        // online is not resent later; a player who joins afterwards still gets a fresh catalog
        // from the join handler.
        dirty = false;
        List<ServerPlayer> players = manager.players();
        if (players.isEmpty()) {
            return;
        }

        // Built once and shared by every player in this tick.
        GoalCatalogPayload catalog = catalog();
        players.forEach(player -> sender.accept(player, catalog));
    }

    private void sendTo(ServerPlayer player) {
        sender.accept(player, catalog());
    }

    /** Rebuilds the cached variants only when the registry instance has changed. */
    private GoalCatalogPayload catalog() {
        GoalRegistry registry = manager.goals();
        // Identity comparison, so a new GoalRegistry object causes a rebuild, while the same
        // object keeps the cached variants.
        if (registry != variantsOf) {
            variants = variants(registry, manager.server().registryAccess());
            variantsOf = registry;
        }
        // Goal states and not-active reasons are read on every call, so only the variant expansion
        // is cached.
        return catalog(manager, variants);
    }

    public static GoalCatalogPayload catalog(GameManager manager) {
        // Uncached form that expands every variant again on each call and needs no CatalogSync
        // instance.
        return catalog(manager, variants(manager.goals(), manager.server().registryAccess()));
    }

    private static GoalCatalogPayload catalog(GameManager manager,
            Map<Identifier, List<GoalCatalogPayload.Variant>> variants) {
        GoalRegistry registry = manager.goals();
        List<GoalCatalogPayload.Category> categories = new ArrayList<>();
        // Sorted by category id, so the order does not depend on how the registry's map iterates.
        registry.categories().entrySet().stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> categories.add(new GoalCatalogPayload.Category(
                        entry.getKey(), entry.getValue().name(), entry.getValue().order())));

        List<GoalCatalogPayload.Entry> entries = new ArrayList<>();
        variants.forEach((id, goalVariants) -> {
            // Each id in variants came from the goals of the registry the variants were built
            // from; orElseThrow throws if that id is absent here.
            GoalDefinition definition = registry.goal(id).orElseThrow();
            entries.add(new GoalCatalogPayload.Entry(
                    id, definition.category(), definition.difficulty(), goalVariants,
                    manager.goalState(id),
                    manager.notActiveReasons(definition)
            ));
        });
        return new GoalCatalogPayload(categories, entries);
    }

    /** Expands every enabled goal into its parameter cases; cases that fail to place are logged and skipped. */
    public static Map<Identifier, List<GoalCatalogPayload.Variant>> variants(GoalRegistry registry,
            HolderLookup.Provider registries) {
        // LinkedHashMap keeps the id-sorted order in which the stream inserts, and that becomes
        // the entry order in the payload.
        Map<Identifier, List<GoalCatalogPayload.Variant>> all = new LinkedHashMap<>();
        registry.goals().entrySet().stream()
                .filter(entry -> entry.getValue().enabled())
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> {
                    List<GoalCatalogPayload.Variant> goalVariants = new ArrayList<>();
                    // Each map from expand is one parameter case, so a goal with three cases
                    // yields up to three variants, one per case that places.
                    for (Map<String, ParameterValue> values : ParameterCases.expand(entry.getValue().parameters())) {
                        BoardGoal.place(entry.getKey(), entry.getValue(), values, registries)
                                .ifSuccess(goal -> goalVariants.add(
                                        new GoalCatalogPayload.Variant(goal.name(), goal.icons())))
                                .ifError(error -> LockoutMod.LOGGER.error(
                                        "Goal {} with {} can't be shown in the catalog: {}",
                                        entry.getKey(), ParameterCases.label(values), error.message()));
                    }
                    // A goal whose cases all failed to place is left out, so it gets no catalog
                    // entry at all.
                    if (!goalVariants.isEmpty()) {
                        all.put(entry.getKey(), List.copyOf(goalVariants));
                    }
                });
        return all;
    }

    @Override
    public void close() {
        // After removal no event reaches this instance, so later markDirty calls lead to no send.
        ACTIVE.remove(this);
    }
}
