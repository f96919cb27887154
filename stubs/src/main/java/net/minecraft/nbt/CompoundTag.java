// Stand-in for the game's net.minecraft.nbt.CompoundTag (named values; the stand-in keeps them as a JSON object).
package net.minecraft.nbt;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.util.ExtraCodecs;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = ExtraCodecs.JSON.comapFlatMap(
            json -> json.isJsonObject()
                    ? DataResult.success(new CompoundTag(json.getAsJsonObject().deepCopy()))
                    : DataResult.error(() -> "Not a compound tag: " + json),
            tag -> tag.json.deepCopy());

    /**
     * The game's CompoundTag holds NBT tags by name. This stub keeps its values in a Gson
     * JsonObject instead, and its CODEC deep-copies that JSON on both read and write.
     */
    private final JsonObject json;

    public CompoundTag() {
        this(new JsonObject());
    }

    private CompoundTag(JsonObject json) {
        this.json = json;
    }

    /** The values as JSON, for the stand-ins that read them. */
    public JsonObject asJson() {
        return json;
    }

    public void putString(String key, String value) {
        json.addProperty(key, value);
    }

    public boolean isEmpty() {
        return json.isEmpty();
    }

    @Override
    public CompoundTag copy() {
        return new CompoundTag(json.deepCopy());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag other && json.equals(other.json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
