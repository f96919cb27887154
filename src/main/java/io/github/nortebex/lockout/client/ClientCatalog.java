package io.github.nortebex.lockout.client;

import io.github.nortebex.lockout.network.GoalCatalogPayload;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * The goal catalog received from the server, plus derived views: entries grouped
 * under their categories, and the same goals as one flat list.
 */
public final class ClientCatalog {
	/**
	 * One name of a goal together with an icon.
	 */
	public record Frame(Component name, ItemStack icon) {
	}

	/**
	 * A catalog entry, each variant expanded into one frame per icon.
	 */
	public record Goal(GoalCatalogPayload.Entry entry, List<Frame> frames) {
		static Goal of(GoalCatalogPayload.Entry entry) {
			List<Frame> frames = new ArrayList<>();
			for (GoalCatalogPayload.Variant variant : entry.variants()) {
				// A variant without icons still gets one frame, so its name is shown.
				if (variant.icons().isEmpty()) {
					frames.add(new Frame(variant.name(), ItemStack.EMPTY));
				}
				for (ItemStack icon : variant.icons()) {
					frames.add(new Frame(variant.name(), icon));
				}
			}
			// An entry without variants gets one frame named by its id, so frames is never empty
			// and firstName() cannot fail.
			if (frames.isEmpty()) {
				frames.add(new Frame(Component.literal(entry.id().toString()), ItemStack.EMPTY));
			}
			return new Goal(entry, List.copyOf(frames));
		}

		/**
		 * The name of the first frame.
		 */
		public Component firstName() {
			return frames.getFirst().name();
		}

		/**
		 * The frame showing right now.
		 */
		public Frame current() {
			return BoardRendering.current(frames);
		}
	}

	/**
	 * A category and its goals, ordered by difficulty, name and id.
	 */
	public record Section(GoalCatalogPayload.Category category, List<Goal> goals) {
		public boolean allDisabled() {
			return goals.stream().allMatch(goal -> goal.entry().disabled());
		}
	}

	/**
	 * Volatile so a catalog set on one thread is seen by readers on another.
	 */
	private static volatile GoalCatalogPayload catalog = GoalCatalogPayload.EMPTY;
	private static List<Section> sections = List.of();
	private static List<Goal> sorted = List.of();
	/**
	 * Cache keys: the derived lists are rebuilt only when the catalog reference or the selected
	 * language changes.
	 */
	private static GoalCatalogPayload sortedOf;
	private static String sortedLanguage;

	private ClientCatalog() {
	}

	public static GoalCatalogPayload catalog() {
		return catalog;
	}

	/**
	 * Whether a server catalog has arrived.
	 */
	public static boolean received() {
		// Identity check, so only the EMPTY instance itself counts as not received.
		return catalog != GoalCatalogPayload.EMPTY;
	}

	/**
	 * The goals of all sections as one flat list, in section order.
	 */
	public static synchronized List<Goal> sorted() {
		// Synchronized because update() replaces the four cached fields together.
		update();
		return sorted;
	}

	public static synchronized List<Section> sections() {
		update();
		return sections;
	}

	private static void update() {
		GoalCatalogPayload current = catalog;
		String language = Minecraft.getInstance().getLanguageManager().getSelected();
		// Identity comparison: any new payload object triggers a rebuild, even with equal
		// contents.
		if (current != sortedOf || !language.equals(sortedLanguage)) {
			sections = sections(current, language);
			sorted = sections.stream()
					.flatMap(section -> section.goals().stream())
					.toList();
			sortedOf = current;
			sortedLanguage = language;
		}
	}

	/**
	 * Groups the catalog's entries into sections, ordered by category order and then id.
	 * The goals in each section are ordered by difficulty, then by name in the collation
	 * of the given language, then by id. Entries of an unknown category get a fallback
	 * category placed last.
	 */
	public static List<Section> sections(GoalCatalogPayload catalog, String language) {
		// Language codes use underscores and language tags use hyphens, so "en_us" becomes
		// "en-us".
		Collator collator = Collator.getInstance(Locale.forLanguageTag(language.replace('_', '-')));
		// Secondary strength: accents count, case does not.
		collator.setStrength(Collator.SECONDARY);
		Comparator<Goal> order = Comparator
				.comparingInt((Goal goal) -> goal.entry().difficulty())
				.thenComparing(goal -> goal.firstName().getString(), collator)
				.thenComparing(goal -> goal.entry().id().toString());

		Map<Identifier, GoalCatalogPayload.Category> categories = new HashMap<>();
		catalog.categories().forEach(category -> categories.put(category.id(), category));
		Map<Identifier, List<Goal>> goals = new HashMap<>();
		for (GoalCatalogPayload.Entry entry : catalog.entries()) {
			// The HashMap grouping leaves the section order arbitrary until the sort below.
			goals.computeIfAbsent(entry.category(), id -> new ArrayList<>()).add(Goal.of(entry));
		}
		return goals.entrySet().stream()
				.map(group -> new Section(
						categories.getOrDefault(group.getKey(), new GoalCatalogPayload.Category(
								group.getKey(), Component.literal(group.getKey().toString()), Integer.MAX_VALUE)),
						group.getValue().stream().sorted(order).toList()))
				.sorted(Comparator.<Section>comparingInt(section -> section.category().order())
						.thenComparing(section -> section.category().id().toString()))
				.toList();
	}

	static void update(GoalCatalogPayload payload) {
		catalog = payload;
	}

	static void clear() {
		catalog = GoalCatalogPayload.EMPTY;
	}
}
