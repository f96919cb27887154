// Working replacement for DataFixerUpper's com.mojang.serialization.JsonOps (DynamicOps over gson's JsonElement).
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.datafixers.util.Pair;

import java.util.Map;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * Reads and builds gson JsonElement trees, with JsonNull as the empty value. It deep-copies an
 * existing array or object before adding to it, so the merge methods never change their input.
 */
public final class JsonOps implements DynamicOps<JsonElement> {
    /**
     * This stub has only this one instance; DataFixerUpper's JsonOps also offers a COMPRESSED
     * instance.
     */
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {
    }

    @Override
    public JsonElement empty() {
        return JsonNull.INSTANCE;
    }

    @Override
    public JsonElement createNumeric(Number value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createBoolean(boolean value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createString(String value) {
        return new JsonPrimitive(value);
    }

    @Override
    public JsonElement createList(Stream<JsonElement> values) {
        JsonArray array = new JsonArray();
        values.forEach(array::add);
        return array;
    }

    @Override
    public JsonElement createMap(Stream<Pair<JsonElement, JsonElement>> entries) {
        JsonObject object = new JsonObject();
        entries.forEach(entry -> object.add(keyString(entry.getFirst()), entry.getSecond()));
        return object;
    }

    private static String keyString(JsonElement key) {
        if (key instanceof JsonPrimitive primitive && primitive.isString()) {
            return primitive.getAsString();
        }
        throw new IllegalArgumentException("A JSON object key must be a string, not " + key);
    }

    @Override
    public DataResult<Number> getNumberValue(JsonElement input) {
        // Only JSON numbers are read as numbers here; DataFixerUpper's JsonOps also reads a JSON
        // boolean as 1 or 0.
        if (input instanceof JsonPrimitive primitive && primitive.isNumber()) {
            return DataResult.success(primitive.getAsNumber());
        }
        return DataResult.error(() -> "Not a number: " + Codecs.shorten(String.valueOf(input)));
    }

    @Override
    public DataResult<Boolean> getBooleanValue(JsonElement input) {
        // Only JSON booleans are read here; DataFixerUpper's JsonOps also accepts a JSON number
        // and turns it into a boolean.
        if (input instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return DataResult.success(primitive.getAsBoolean());
        }
        return DataResult.error(() -> "Not a boolean: " + Codecs.shorten(String.valueOf(input)));
    }

    @Override
    public DataResult<String> getStringValue(JsonElement input) {
        if (input instanceof JsonPrimitive primitive && primitive.isString()) {
            return DataResult.success(primitive.getAsString());
        }
        return DataResult.error(() -> "Not a string: " + Codecs.shorten(String.valueOf(input)));
    }

    @Override
    public DataResult<Stream<JsonElement>> getStream(JsonElement input) {
        if (input instanceof JsonArray array) {
            return DataResult.success(StreamSupport.stream(array.spliterator(), false));
        }
        return DataResult.error(() -> "Not a JSON array: " + Codecs.shorten(String.valueOf(input)));
    }

    @Override
    public DataResult<Stream<Pair<JsonElement, JsonElement>>> getMapValues(JsonElement input) {
        if (input instanceof JsonObject object) {
            return DataResult.success(object.entrySet().stream()
                .filter(entry -> !entry.getValue().isJsonNull())
                .map(entry -> Pair.of(new JsonPrimitive(entry.getKey()), entry.getValue())));
        }
        return DataResult.error(() -> "Not a JSON object: " + Codecs.shorten(String.valueOf(input)));
    }

    @Override
    public DataResult<JsonElement> mergeToList(JsonElement list, JsonElement value) {
        if (list.isJsonNull()) {
            JsonArray array = new JsonArray();
            array.add(value);
            return DataResult.success(array);
        }
        if (list instanceof JsonArray array) {
            JsonArray copy = array.deepCopy();
            copy.add(value);
            return DataResult.success(copy);
        }
        return DataResult.error(() -> "Can't add to a non-list: " + Codecs.shorten(list.toString()), list);
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, JsonElement key, JsonElement value) {
        return mergeToMap(map, Map.of(key, value));
    }

    @Override
    public DataResult<JsonElement> mergeToMap(JsonElement map, Map<JsonElement, JsonElement> entries) {
        JsonObject object;
        if (map.isJsonNull()) {
            object = new JsonObject();
        } else if (map instanceof JsonObject existing) {
            object = existing.deepCopy();
        } else {
            return DataResult.error(() -> "Can't add entries to a non-object: " + Codecs.shorten(map.toString()), map);
        }
        for (Map.Entry<JsonElement, JsonElement> entry : entries.entrySet()) {
            if (!(entry.getKey() instanceof JsonPrimitive primitive && primitive.isString())) {
                return DataResult.error(() -> "A JSON object key must be a string, not " + entry.getKey(), object);
            }
            object.add(primitive.getAsString(), entry.getValue());
        }
        return DataResult.success(object);
    }

    @Override
    public String toString() {
        return "JSON";
    }
}
