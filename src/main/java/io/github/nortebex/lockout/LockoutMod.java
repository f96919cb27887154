/*
 * Registers the mod's triggers, event adapters, goal and scenario loaders, game events, command
 * and network syncs in one fixed sequence when Fabric calls onInitialize, then logs once that
 * startup finished. The static id helper builds identifiers in the mod's namespace for the rest of
 * the code.
 */
package io.github.nortebex.lockout;

import io.github.nortebex.lockout.command.LockoutCommand;
import io.github.nortebex.lockout.event.FabricEventAdapters;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.goal.GoalLoader;
import io.github.nortebex.lockout.goal.scenario.GoalScenarioRunner;
import io.github.nortebex.lockout.goal.scenario.ScenarioLoader;
import io.github.nortebex.lockout.goal.trigger.LockoutTriggers;
import io.github.nortebex.lockout.network.BoardSync;
import io.github.nortebex.lockout.network.CatalogSync;
import io.github.nortebex.lockout.network.LockoutNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entry point for the {@code lockout} mod. It owns subsystem startup only.
 */
public final class LockoutMod implements ModInitializer {
	public static final String MOD_ID = "lockout";
	/**
	 * Shared logger named after the mod id; other classes, such as the badge renderer, report
	 * their load failures through it.
	 */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		LockoutTriggers.register();
		FabricEventAdapters.register();
		GoalLoader.register();
		ScenarioLoader.register();
		GoalScenarioRunner.register();
		GameManager.registerEvents();
		LockoutCommand.register();
		LockoutNetworking.register();
		BoardSync.register();
		CatalogSync.register();
		LOGGER.info("Lockout initialized");
	}

	/** Builds an {@link Identifier} in this mod's namespace. */
	public static Identifier id(String path) {
		// For example, id("icon/badges.json") yields lockout:icon/badges.json, the table the badge
		// renderer reads on each resource reload.
		return Identifier.fromNamespaceAndPath(MOD_ID, path);
	}
}
