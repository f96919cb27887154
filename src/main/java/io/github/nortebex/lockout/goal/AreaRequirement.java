package io.github.nortebex.lockout.goal;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.util.ExtraCodecs;

/**
 * Biomes and/or structures a goal needs, with `count` saying how many of the listed entries are needed.
 * At least one entry must be listed, and `count` may not exceed the number of entries.
 */
public record AreaRequirement(List<ExtraCodecs.TagOrElementLocation> biomes,
								List<ExtraCodecs.TagOrElementLocation> structures,
								int count) {
	/**
	 * Every field is optional, so a requirement with no biomes and no structures decodes cleanly.
	 * The check below is what rejects it.
	 */
	public static final Codec<AreaRequirement> CODEC = RecordCodecBuilder.<AreaRequirement>create(i -> i.group(
														  ExtraCodecs.TAG_OR_ELEMENT_ID.listOf()
															  .optionalFieldOf("biomes", List.of()).forGetter(AreaRequirement::biomes),
														  ExtraCodecs.TAG_OR_ELEMENT_ID.listOf()
															  .optionalFieldOf("structures", List.of()).forGetter(AreaRequirement::structures),
														  ExtraCodecs.POSITIVE_INT.optionalFieldOf("count", 1)
															  .forGetter(AreaRequirement::count))
													   .apply(i, AreaRequirement::new))
														.validate(area -> {
														int entries = area.biomes().size() + area.structures().size();
														if (entries == 0) {
															return DataResult.error(() -> "area needs at least one biome or structure");
														}
														// count is compared with both lists together. For
														// example, 2 biomes and 1 structure allow a count of
														// 1 to 3. POSITIVE_INT already keeps count at 1 or
														// more.
														if (area.count() > entries) {
															return DataResult.error(() ->
																						"area count " + area.count() + " is larger than the " + entries + " listed biomes and structures");
														}
														return DataResult.success(area);
														});
}
