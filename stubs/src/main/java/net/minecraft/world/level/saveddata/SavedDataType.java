// Stand-in for the game's net.minecraft.world.level.saveddata.SavedDataType (plain state, no mechanics).
package net.minecraft.world.level.saveddata;

import com.mojang.serialization.Codec;
import java.util.function.Supplier;
import net.minecraft.resources.Identifier;

// The fourth value is the game's data fixer type; the stand-in has no data fixers and ignores it.
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec, Object dataFixType) {
}
