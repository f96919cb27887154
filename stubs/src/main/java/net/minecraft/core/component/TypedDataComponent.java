// Stand-in for the game's net.minecraft.core.component.TypedDataComponent (a component type with its value).
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
}
