// Stand-in for the game's net.minecraft.advancements.AdvancementHolder.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

/**
 * Record equality compares id and value here; the game's holder compares only the id.
 */
public record AdvancementHolder(Identifier id, Advancement value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
