// Stand-in for the game's net.minecraft.world.entity.ai.attributes.Attributes (the attributes the project names).
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = register("attack_damage", 2.0);
    public static final Holder<Attribute> BLOCK_BREAK_SPEED = register("block_break_speed", 1.0);
    public static final Holder<Attribute> GRAVITY = register("gravity", 0.08);
    public static final Holder<Attribute> JUMP_STRENGTH = register("jump_strength", 0.42);
    public static final Holder<Attribute> MAX_HEALTH = register("max_health", 20.0);
    public static final Holder<Attribute> MOVEMENT_SPEED = register("movement_speed", 0.7);

    private static Holder<Attribute> register(String name, double defaultValue) {
        // Unlike the game's ranged attributes, these have only a default, with no minimum or
        // maximum to clamp values to.
        return Registry.registerForHolder(BuiltInRegistries.ATTRIBUTE, Identifier.withDefaultNamespace(name),
                new Attribute("attribute.name." + name, defaultValue));
    }

    private Attributes() {
    }
}
