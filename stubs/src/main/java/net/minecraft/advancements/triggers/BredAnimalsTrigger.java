// Stand-in for the game's net.minecraft.advancements.triggers.BredAnimalsTrigger (no criteria are evaluated).
package net.minecraft.advancements.triggers;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.animal.Animal;

public class BredAnimalsTrigger {
    public void trigger(ServerPlayer player, Animal parent, Animal partner, AgeableMob child) {
    }
}
