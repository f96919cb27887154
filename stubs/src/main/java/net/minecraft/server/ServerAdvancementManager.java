// Stand-in for the game's net.minecraft.server.ServerAdvancementManager: advancements read from data/*/advancement/ on the class path.
package net.minecraft.server;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

public class ServerAdvancementManager {
    private static final String DIRECTORY = "advancement";

    private final Map<Identifier, AdvancementHolder> advancements = new TreeMap<>();

    /** Reads each advancement's criterion names and its display's announce_to_chat flag (true by default). */
    public void reload(ResourceManager resources) {
        advancements.clear();
        resources.listResources(DIRECTORY, id -> id.getPath().endsWith(".json")).forEach((file, resource) -> {
            String path = file.getPath();
            Identifier id = Identifier.fromNamespaceAndPath(file.getNamespace(),
                    path.substring(DIRECTORY.length() + 1, path.length() - ".json".length()));
            read(resource).ifPresent(advancement -> advancements.put(id, new AdvancementHolder(id, advancement)));
        });
    }

    /**
     * Keeps only criterion names and the announce flag, and ignores parent, rewards, requirements
     * and triggers, which the game decodes in full.
     */
    private static Optional<Advancement> read(Resource resource) {
        try (Reader reader = resource.openAsReader()) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            List<String> criteria = new ArrayList<>();
            if (json.has("criteria")) {
                criteria.addAll(json.getAsJsonObject("criteria").keySet());
            }
            Optional<DisplayInfo> display = Optional.empty();
            if (json.has("display")) {
                JsonObject object = json.getAsJsonObject("display");
                boolean announce = !object.has("announce_to_chat") || object.get("announce_to_chat").getAsBoolean();
                display = Optional.of(new DisplayInfo(announce));
            }
            return Optional.of(new Advancement(display, criteria));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
