// Stand-in for the game's net.minecraft.world.damagesource.DamageType (plain state, no mechanics).
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
}
