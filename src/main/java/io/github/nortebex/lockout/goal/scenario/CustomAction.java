package io.github.nortebex.lockout.goal.scenario;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.Identifier;

/**
 * Extension point: custom actions are registered with {@link ScenarioActions}
 * and referenced from scenarios by id through the {@code custom} action.
 */
@FunctionalInterface
public interface CustomAction {
    ActionType<Call> TYPE = new ActionType<>("custom", Call.CODEC);

    /** Starts the action; the returned run is ticked each tick until it finishes. */
    ActionRun start(ScenarioContext context);

    /** Dispatches to a {@link CustomAction} registered with
     *  {@link ScenarioActions}. */
    record Call(Identifier id) implements ScenarioAction {
        /**
         * Unknown ids are rejected when the scenario is decoded, so a typo fails at load time and
         * not partway through a run.
         */
        static final MapCodec<Call> CODEC = RecordCodecBuilder.<Call>mapCodec(i -> i.group(
                Identifier.CODEC.fieldOf("id").forGetter(Call::id)
        ).apply(i, Call::new)).validate(c -> ScenarioActions.custom(c.id()).isPresent()
                ? DataResult.success(c)
                : DataResult.error(() -> "Unknown custom action " + c.id()));

        @Override
        public ActionType<?> type() {
            return CustomAction.TYPE;
        }

        @Override
        public ActionRun start(ScenarioContext ctx) {
            // The registry is read again at start. The action is not kept from decoding, so this
            // throws if the id is not registered at that point.
            CustomAction action = ScenarioActions.custom(id)
                    .orElseThrow(() -> new ScenarioException("Unknown custom action " + id));
            return action.start(ctx);
        }
    }
}
