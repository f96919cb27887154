package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.MapCodec;

/** Registry key for an action variant — pairs its name with its codec. */
public record ActionType<A extends ScenarioAction>(String name, MapCodec<A> codec) {
}
