// Stand-in for the game's net.minecraft.advancements.Advancement (display and criterion names only).
package net.minecraft.advancements;

import java.util.List;
import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display, List<String> criteria) {
}
