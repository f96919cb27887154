// Stand-in for the game's net.minecraft.advancements.triggers.TameAnimalTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.Animal;

public class TameAnimalTrigger {
    public void trigger(ServerPlayer player, Animal animal) {
    }
}
