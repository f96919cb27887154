// Stand-in for the game's net.minecraft.world.item.component.TooltipDisplay (plain state, no mechanics).
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SequencedSet;
import net.minecraft.core.component.DataComponentType;

public record TooltipDisplay(boolean hideTooltip, SequencedSet<DataComponentType<?>> hiddenComponents) {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay(false, new LinkedHashSet<>());

    public static final Codec<TooltipDisplay> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.BOOL.optionalFieldOf("hide_tooltip", false).forGetter(TooltipDisplay::hideTooltip),
            DataComponentType.CODEC.listOf().optionalFieldOf("hidden_components", List.of())
                    .forGetter(TooltipDisplay::hiddenList)
    ).apply(i, TooltipDisplay::fromList));

    private static TooltipDisplay fromList(boolean hideTooltip, List<DataComponentType<?>> hidden) {
        return new TooltipDisplay(hideTooltip, new LinkedHashSet<>(hidden));
    }

    private List<DataComponentType<?>> hiddenList() {
        return List.copyOf(this.hiddenComponents);
    }

    public TooltipDisplay withHidden(DataComponentType<?> type, boolean hidden) {
        SequencedSet<DataComponentType<?>> components = new LinkedHashSet<>(this.hiddenComponents);
        if (hidden) {
            components.add(type);
        } else {
            components.remove(type);
        }
        return new TooltipDisplay(this.hideTooltip, components);
    }

    public boolean shows(DataComponentType<?> type) {
        return !this.hideTooltip && !this.hiddenComponents.contains(type);
    }
}
