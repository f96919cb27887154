/*
 * Decodes a goal group's settings from data, which hold only its cap.
 */
package io.github.nortebex.lockout.goal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.util.ExtraCodecs;

/**
 * A goal group's settings: its positive `cap`.
 */

public record GoalGroup(int cap) {

	/**
	 * The cap is required and must be at least 1, so a zero or negative cap fails to decode.
	 */
	public static final Codec<GoalGroup> CODEC = RecordCodecBuilder.create(i -> i.group(
														ExtraCodecs.POSITIVE_INT.fieldOf("cap").forGetter(GoalGroup::cap))
													.apply(i, GoalGroup::new));
}
