/*
 * Builds styled chat components: a coloured symbol joined to a message by a space, grey bullet
 * list items with white arguments, yellow goal names, clickable command hints and team-coloured
 * names and lists. The prefix helpers all go through prefixed. result picks one of them from an
 * action result's kind, so each kind shows one fixed symbol and colour. The class holds only
 * constants and static methods and cannot be instantiated.
 */
package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.team.Team;
import io.github.nortebex.lockout.team.TeamColor;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;

/** Chat-formatting helpers shared by commands and messages. */
public final class Messages {
	/**
	 * Prefix symbols. Each pairs with the colour constant of the same name below, except BULLET,
	 * which listItem draws in LABEL_COLOR, and CLAIM, which takes the team's colour.
	 */
	public static final String SUCCESS = "✔";
	public static final String ERROR = "✖";
	public static final String WARNING = "⚠";
	public static final String BULLET = "•";
	public static final String CLAIM = "★";
	public static final String START = "▶";
	public static final String PAUSE = "⏸";
	public static final String STOP = "⏹";
	public static final String TIME = "⌛";

	public static final ChatFormatting SUCCESS_COLOR = ChatFormatting.GREEN;
	public static final ChatFormatting ERROR_COLOR = ChatFormatting.RED;
	public static final ChatFormatting WARNING_COLOR = ChatFormatting.GOLD;
	public static final ChatFormatting LABEL_COLOR = ChatFormatting.GRAY;
	public static final ChatFormatting VALUE_COLOR = ChatFormatting.WHITE;
	public static final ChatFormatting START_COLOR = ChatFormatting.GREEN;
	public static final ChatFormatting PAUSE_COLOR = ChatFormatting.YELLOW;
	public static final ChatFormatting STOP_COLOR = ChatFormatting.RED;
	public static final ChatFormatting TIME_COLOR = ChatFormatting.YELLOW;
	public static final ChatFormatting GOAL_COLOR = ChatFormatting.YELLOW;
	public static final ChatFormatting COMMAND_COLOR = ChatFormatting.YELLOW;

	private Messages() {
	}

	public static MutableComponent prefixed(String prefix, ChatFormatting prefixColor, Component message) {
		// Starting from an empty component keeps the prefix colour on the symbol alone, so the
		// space and the message after it do not inherit it.
		return Component.empty().append(Component.literal(prefix).withStyle(prefixColor)).append(" ").append(message);
	}

	public static MutableComponent success(Component message) {
		return prefixed(SUCCESS, SUCCESS_COLOR, message);
	}

	public static MutableComponent error(Component message) {
		// Unlike the other prefixes, the red style is also set on the whole wrapper, so parts of
		// the message with no colour of their own turn red too.
		return prefixed(ERROR, ERROR_COLOR, message).withStyle(ERROR_COLOR);
	}

	public static MutableComponent warning(Component message) {
		return prefixed(WARNING, WARNING_COLOR, message);
	}

	public static MutableComponent info(Component message) {
		// No prefix. The empty wrapper gives a fresh mutable component, so a caller can style it
		// without touching the message passed in.
		return Component.empty().append(message);
	}

	public static MutableComponent listItem(String translationKey, Object... args) {
		// Each argument goes through value, so it shows white while the bullet and the translated
		// text stay grey. For example, listItem(key, 3) passes a white literal "3" as the
		// translation argument.
		Object[] formattedArgs = new Object[args.length];
		for (int i = 0; i < args.length; i++) formattedArgs[i] = value(args[i]);
		return Component.empty()
				.append(Component.literal(BULLET + " ").withStyle(LABEL_COLOR))
				.append(Component.translatable(translationKey, formattedArgs).withStyle(LABEL_COLOR));
	}

	public static MutableComponent value(Object content) {
		// Components pass through unchanged. Anything else, null included, becomes its
		// String.valueOf text, so null shows as "null".
		Component component = content instanceof Component c ? c : Component.literal(String.valueOf(content));
		return Component.empty().append(component).withStyle(VALUE_COLOR);
	}

	public static MutableComponent goal(Component name) {
		return Component.empty().append(name).withStyle(GOAL_COLOR);
	}

	public static MutableComponent goal(String name) {
		return Component.literal(name).withStyle(GOAL_COLOR);
	}

	public static MutableComponent command(String syntax) {
		// The click suggestion stops before the first '<'. For "/a b <c>", the chat input gets "/a
		// b " with its trailing space, while the full syntax is still shown. Without any '<', the
		// whole syntax is suggested.
		int placeholder = syntax.indexOf('<');
		String suggestion = placeholder < 0 ? syntax : syntax.substring(0, placeholder);
		return Component.literal(syntax)
				.withStyle(style -> style
						.withColor(COMMAND_COLOR)
						.withClickEvent(new ClickEvent.SuggestCommand(suggestion)));
	}

	public static MutableComponent colorName(TeamColor color) {
		// The colour's id, drawn in that colour's own formatting.
		return Component.literal(color.id()).withStyle(color.formatting());
	}

	public static Component colorList(Collection<TeamColor> colors) {
		// List.copyOf rejects null elements. The names are joined with a comma and a space.
		return ComponentUtils.formatList(List.copyOf(colors), Component.literal(", "), Messages::colorName);
	}

	public static Component allColors() {
		// Every TeamColor, in declaration order.
		return colorList(Arrays.asList(TeamColor.values()));
	}

	public static MutableComponent playerName(String name, Team team) {
		// The name takes its team's colour rather than a fixed one.
		return Component.literal(name).withStyle(team.color().formatting());
	}

	public static MutableComponent claim(Team team, Component message) {
		// The claim symbol takes the claiming team's colour instead of a fixed colour.
		return prefixed(CLAIM, team.color().formatting(), message);
	}

	public static MutableComponent start(Component message) {
		return prefixed(START, START_COLOR, message);
	}

	public static MutableComponent pause(Component message) {
		return prefixed(PAUSE, PAUSE_COLOR, message);
	}

	public static MutableComponent stop(Component message) {
		return prefixed(STOP, STOP_COLOR, message);
	}

	public static MutableComponent time(Component message) {
		return prefixed(TIME, TIME_COLOR, message);
	}

	public static MutableComponent result(ActionResult result) {
		// The switch has no default, so adding a kind without a case here is a compile error.
		return switch (result.kind()) {
			case OK -> success(result.message());
			case ERROR -> error(result.message());
			case WARNING -> warning(result.message());
			case START -> start(result.message());
			case STOP -> stop(result.message());
		};
	}
}
