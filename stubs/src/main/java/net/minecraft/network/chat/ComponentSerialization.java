// Stand-in for the game's net.minecraft.network.chat.ComponentSerialization (components in their JSON text form).
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.Utf8String;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.util.ExtraCodecs;

public final class ComponentSerialization {
    public static final Codec<Component> CODEC = ExtraCodecs.JSON.comapFlatMap(ComponentSerialization::fromJson,
            ComponentSerialization::toJson);

    // The game sends components as NBT; the stand-in sends the JSON text form.
    public static final StreamCodec<RegistryFriendlyByteBuf, Component> TRUSTED_STREAM_CODEC = StreamCodec.of(
            (buffer, component) -> Utf8String.write(buffer, toJson(component).toString(), 262144),
            buffer -> fromJson(JsonParser.parseString(Utf8String.read(buffer, 262144))).getOrThrow());

    private ComponentSerialization() {
    }

    public static JsonElement toJson(Component component) {
        JsonObject json = new JsonObject();
        ComponentContents contents = component.getContents();
        if (contents instanceof TranslatableContents translatable) {
            json.addProperty("translate", translatable.key());
            if (translatable.fallback() != null) {
                json.addProperty("fallback", translatable.fallback());
            }
            if (!translatable.args().isEmpty()) {
                JsonArray with = new JsonArray();
                for (Object arg : translatable.args()) {
                    if (arg instanceof Component argComponent) {
                        with.add(toJson(argComponent));
                    } else if (arg instanceof Number number) {
                        with.add(number);
                    } else if (arg instanceof Boolean bool) {
                        with.add(bool);
                    } else {
                        with.add(String.valueOf(arg));
                    }
                }
                json.add("with", with);
            }
        } else {
            json.addProperty("text", contents.resolve());
        }
        Style style = component.getStyle();
        if (style.color() != null) {
            json.addProperty("color", style.color().serialize());
        }
        addFlag(json, "bold", style.bold());
        addFlag(json, "italic", style.italic());
        addFlag(json, "underlined", style.underlined());
        addFlag(json, "strikethrough", style.strikethrough());
        addFlag(json, "obfuscated", style.obfuscated());
        if (style.clickEvent() instanceof ClickEvent.SuggestCommand suggest) {
            JsonObject click = new JsonObject();
            click.addProperty("action", suggest.action());
            click.addProperty("command", suggest.command());
            json.add("click_event", click);
        }
        if (style.hoverEvent() instanceof HoverEvent.ShowText show) {
            JsonObject hover = new JsonObject();
            hover.addProperty("action", show.action());
            hover.add("value", toJson(show.value()));
            json.add("hover_event", hover);
        }
        if (!component.getSiblings().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (Component sibling : component.getSiblings()) {
                extra.add(toJson(sibling));
            }
            json.add("extra", extra);
        }
        if (json.size() == 1 && json.has("text")) {
            return json.get("text");
        }
        return json;
    }

    private static void addFlag(JsonObject json, String name, Boolean value) {
        if (value != null) {
            json.addProperty(name, value);
        }
    }

    public static DataResult<Component> fromJson(JsonElement json) {
        try {
            return DataResult.success(read(json));
        } catch (RuntimeException e) {
            return DataResult.error(() -> "Invalid text component " + json + ": " + e.getMessage());
        }
    }

    private static MutableComponent read(JsonElement json) {
        if (json.isJsonPrimitive()) {
            return Component.literal(json.getAsString());
        }
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) {
                throw new IllegalArgumentException("Empty list of components");
            }
            MutableComponent first = read(array.get(0));
            for (int i = 1; i < array.size(); i++) {
                first.append(read(array.get(i)));
            }
            return first;
        }
        JsonObject object = json.getAsJsonObject();
        MutableComponent component;
        // Only text and translate contents are read; the game also reads keybind, score, selector
        // and nbt contents, which end in the error below here.
        if (object.has("text")) {
            component = Component.literal(object.get("text").getAsString());
        } else if (object.has("translate")) {
            String key = object.get("translate").getAsString();
            String fallback = object.has("fallback") ? object.get("fallback").getAsString() : null;
            List<Object> args = new ArrayList<>();
            if (object.has("with")) {
                for (JsonElement arg : object.getAsJsonArray("with")) {
                    if (arg instanceof JsonPrimitive primitive && primitive.isNumber()) {
                        args.add(primitive.getAsNumber());
                    } else if (arg instanceof JsonPrimitive primitive && primitive.isBoolean()) {
                        args.add(primitive.getAsBoolean());
                    } else {
                        args.add(read(arg));
                    }
                }
            }
            component = MutableComponent.create(new TranslatableContents(key, fallback, List.copyOf(args)));
        } else {
            throw new IllegalArgumentException("Don't know how to turn " + json + " into a Component");
        }
        // Only these style keys are read; font and insertion, which the game keeps in the style,
        // are dropped without error.
        Style style = Style.EMPTY;
        if (object.has("color")) {
            style = style.withColor(TextColor.parseColor(object.get("color").getAsString()).getOrThrow());
        }
        if (object.has("bold")) {
            style = style.withBold(object.get("bold").getAsBoolean());
        }
        if (object.has("italic")) {
            style = style.withItalic(object.get("italic").getAsBoolean());
        }
        if (object.has("underlined")) {
            style = style.withUnderlined(object.get("underlined").getAsBoolean());
        }
        if (object.has("strikethrough")) {
            style = style.withStrikethrough(object.get("strikethrough").getAsBoolean());
        }
        if (object.has("obfuscated")) {
            style = style.withObfuscated(object.get("obfuscated").getAsBoolean());
        }
        if (object.has("click_event")) {
            JsonObject click = object.getAsJsonObject("click_event");
            String action = click.get("action").getAsString();
            // Any other click action, such as open_url or run_command, is dropped without error
            // here, while the game decodes it.
            if (action.equals("suggest_command")) {
                style = style.withClickEvent(new ClickEvent.SuggestCommand(click.get("command").getAsString()));
            }
        }
        if (object.has("hover_event")) {
            JsonObject hover = object.getAsJsonObject("hover_event");
            // Likewise, show_item and show_entity hovers are dropped here, though the game decodes
            // them.
            if (hover.get("action").getAsString().equals("show_text")) {
                style = style.withHoverEvent(new HoverEvent.ShowText(read(hover.get("value"))));
            }
        }
        component.setStyle(style);
        if (object.has("extra")) {
            for (JsonElement extra : object.getAsJsonArray("extra")) {
                component.append(read(extra));
            }
        }
        return component;
    }
}
