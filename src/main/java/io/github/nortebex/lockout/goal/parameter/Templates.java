/*
 * Replaces placeholders inside goal JSON with chosen parameter values. It builds a substituted
 * copy of the tree. Errors from anywhere in the walk come back as one DataResult error instead of
 * an exception.
 */
package io.github.nortebex.lockout.goal.parameter;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.DataResult;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * {@code ${blocks}} and {@code ${blocks.name}} substitution for goal JSON.
 */
public final class Templates {

    /**
     * Group 1 is the parameter name and the optional group 2 is a property. Both are limited to
     * [a-z0-9_]+, so text such as ${Blocks} or ${a-b} does not match and stays literal.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([a-z0-9_]+)(?:\\.([a-z0-9_]+))?}");

    /**
     * TemplateException thrown anywhere during the recursive walk ends up here as the error
     * message.
     */
    public static DataResult<JsonElement> substitute(JsonElement element, Map<String, ParameterValue> values) {
        try {
            return DataResult.success(walk(element, values));
        } catch (TemplateException e) {
            return DataResult.error(e::getMessage);
        }
    }

    /** Whether any string in the element contains a placeholder. */
    public static boolean hasPlaceholders(JsonElement element) {
        // Stops at the first match. Object keys are not scanned, only values.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return PLACEHOLDER.matcher(element.getAsString()).find();
        }
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                if (hasPlaceholders(child)) return true;
            }
        }
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                if (hasPlaceholders(entry.getValue())) return true;
            }
        }
        return false;
    }

    /**
     * Only string values are substituted. Object keys are copied verbatim, and numbers, booleans
     * and null are returned as they are.
     */
    private static JsonElement walk(JsonElement element, Map<String, ParameterValue> values) {
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            return substituteString(element.getAsString(), values);
        }
        if (element.isJsonArray()) {
            JsonArray result = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) result.add(walk(child, values));
            return result;
        }
        if (element.isJsonObject()) {
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                result.add(entry.getKey(), walk(entry.getValue(), values));
            }
            return result;
        }
        return element;
    }

    private static JsonElement substituteString(String text, Map<String, ParameterValue> values) {
        // A string that is nothing but a placeholder is replaced by the value itself, which may be
        // any JSON. Mixed text can only join primitive values.
        Matcher whole = PLACEHOLDER.matcher(text);
        // A string that is exactly "${slot.name}" becomes the name property itself, a JSON object,
        // not a string.
        if (whole.matches()) {
            return resolve(whole.group(1), whole.group(2), values);
        }

        // Uses a fresh matcher because matches() above has already moved the first one's position.
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            JsonElement value = resolve(matcher.group(1), matcher.group(2), values);
            // A non-primitive inside mixed text cannot be turned into a string. For example, "Wear
            // ${slot.name}" fails because name is an object.
            if (!value.isJsonPrimitive()) {
                throw new TemplateException("${" + matcher.group(1) + "." + matcher.group(2) + "} is not text and must be the whole string: \"" + text + "\"");
            }
            // quoteReplacement keeps a $ or backslash in the value from being read as a group
            // reference. For example, "Get ${color}" with value red gives "Get red".
            matcher.appendReplacement(result, Matcher.quoteReplacement(value.getAsString()));
        }
        // Copies the text after the last match. A string with no placeholders comes back as an
        // equal new string.
        matcher.appendTail(result);
        return new JsonPrimitive(result.toString());
    }

    private static JsonElement resolve(String parameter, String property, Map<String, ParameterValue> values) {
        ParameterValue value = values.get(parameter);
        if (value == null) {
            throw new TemplateException("Unknown parameter ${" + parameter + "}");
        }
        if (property == null) {
            // A bare ${name} always yields the value as a JSON string.
            return new JsonPrimitive(value.value());
        }
        JsonElement result = value.properties().get(property);
        if (result == null) {
            throw new TemplateException("Parameter " + parameter + " has no property '" + property + "', known: " + value.properties().keySet());
        }
        // The copy keeps substituted trees from sharing objects with the ParameterValue, so
        // changing one does not change the other. A numeric property such as leather_color stays a
        // number only when it fills the whole string.
        return result.deepCopy();
    }

    /** Carries a substitution error message; no stack trace is filled in. */
    private static final class TemplateException extends RuntimeException {
        TemplateException(String message) {
            super(message, null, false, false);
        }
    }

    private Templates() {
    }
}
