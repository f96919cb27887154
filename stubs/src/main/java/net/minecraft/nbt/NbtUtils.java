// Stand-in for the game's net.minecraft.nbt.NbtUtils (comparing tags).
package net.minecraft.nbt;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** With {@code partial}, every value in {@code expected} must be in {@code actual}; extra values are allowed. */
    public static boolean compareNbt(Tag expected, Tag actual, boolean partial) {
        if (expected == null) {
            return true;
        }
        if (!(expected instanceof CompoundTag e) || !(actual instanceof CompoundTag a)) {
            return expected.equals(actual);
        }
        return partial ? contains(e.asJson(), a.asJson()) : e.equals(a);
    }

    private static boolean contains(JsonElement expected, JsonElement actual) {
        if (expected instanceof JsonObject e) {
            if (!(actual instanceof JsonObject a)) {
                return false;
            }
            for (Map.Entry<String, JsonElement> entry : e.entrySet()) {
                if (!a.has(entry.getKey()) || !contains(entry.getValue(), a.get(entry.getKey()))) {
                    return false;
                }
            }
            return true;
        }
        return expected.equals(actual);
    }
}
