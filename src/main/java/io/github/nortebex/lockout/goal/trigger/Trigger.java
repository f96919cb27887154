package io.github.nortebex.lockout.goal.trigger;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * One configured trigger: a registered type and that goal's configuration. This is what a goal stores
 * and what players progress on; a registered {@link TriggerType} is the shared definition behind it.
 */
public record Trigger<C>(TriggerType<C> type, C config) {
	/**
	 * Builds a fresh tracker for this configured trigger.
	 */
	public Tracker createTracker() {
		// Each call returns a new tracker, while the config object is shared by all of them.
		return this.type.createTracker(this.config);
	}

	/**
	 * The item that represents this trigger on the board; empty when the trigger has no obvious item.
	 */
	public Optional<ItemStack> defaultIcon() {
		return this.type.defaultIcon(this.config);
	}
}
