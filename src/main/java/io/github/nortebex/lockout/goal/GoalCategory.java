/*
 * Reads a goal category's display name and integer sort order from data, decoding the name through
 * the standard text component codec.
 */
package io.github.nortebex.lockout.goal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;

/**
 * A category of goals, with its display name and sort order.
 */
public record GoalCategory(Component name, int order) {
	/**
	 * Both fields are required, and the order takes any integer, negative ones included.
	 */
	public static final Codec<GoalCategory> CODEC = RecordCodecBuilder.create(i -> i.group(
														 ComponentSerialization.CODEC.fieldOf("name").forGetter(GoalCategory::name),
														 Codec.INT.fieldOf("order").forGetter(GoalCategory::order))
													 .apply(i, GoalCategory::new));
}
