/*
 * Holds a game's ten settings as an immutable record, with a codec for the persisted form and a
 * Key enum for reading and editing one setting as text. The codec fills each absent field from
 * DEFAULTS and limits numbers with intRange, using the same MIN_ and MAX_ bounds as the text
 * parser. The record constructor itself checks no bounds. Each with method copies every field and
 * replaces one, which is how Key.set builds its result while leaving its input unchanged. Key ties
 * a textual id to a getter, suggestions, a usage string and a parser, each switched over the same
 * ten constants.
 */
package io.github.nortebex.lockout.settings;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.DifficultyPreset;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.OptionalInt;
import java.util.function.Function;
import java.util.stream.IntStream;

import net.minecraft.world.Difficulty;

/**
 * Every setting of a game, bundled as one codec-serializable value.
 *
 * @param startTime          pregame countdown in seconds
 * @param timeLimitMinutes   game length, or empty for no time limit
 * @param boardDifficulty    the preset rolled onto the board
 * @param worldDifficulty    server difficulty for the game
 * @param keepInventory      whether players keep their items on death
 * @param areaCheck          whether the area check around spawn is on
 * @param areaRadius         the area's radius in blocks
 * @param boardSize          the side of the board grid (3 to 7)
 * @param pvp                whether player-vs-player combat is on
 */
public record GameSettings(
        int startTime,
        OptionalInt timeLimitMinutes,
        DifficultyPreset boardDifficulty,
        Difficulty worldDifficulty,
        boolean keepInventory,
        boolean areaCheck,
        int areaRadius,
        boolean relocate,
        int boardSize,
        boolean pvp
) {

    /**
     * These inclusive bounds are shared by the codec's intRange fields, by parseInt in Key.set and
     * by Key.allowed, so changing one pair changes decoding, command parsing and usage text
     * together. Start time is in seconds, time limit in minutes and radius in blocks.
     */
    public static final int MIN_START_TIME = 5;
    public static final int MAX_START_TIME = 600;
    public static final int MIN_TIME_LIMIT = 1;
    public static final int MAX_TIME_LIMIT = 1440;
    public static final int MIN_AREA_RADIUS = 100;
    public static final int MAX_AREA_RADIUS = 10000;
    public static final int MIN_BOARD_SIZE = 3;
    public static final int MAX_BOARD_SIZE = 7;

    /**
     * A 60-second countdown, no time limit, BALANCED board, NORMAL world, keep inventory on, area
     * check on with radius 1000, relocate on, a 5×5 board and PvP on. The codec also uses these
     * values for absent fields.
     */
    public static final GameSettings DEFAULTS =
            new GameSettings(60, OptionalInt.empty(), DifficultyPreset.BALANCED,
                    Difficulty.NORMAL, true, true, 1000, true, 5, true);

    // Board difficulty is read from "board_difficulty" or the legacy
    // "difficulty" key; the new key wins when both exist, and only
    // "board_difficulty" is written. Unknown names are rejected.
    private static final Codec<DifficultyPreset> BOARD_DIFFICULTY_CODEC = Codec.STRING.comapFlatMap(
            name -> DifficultyPreset.byName(name)
                    .<DataResult<DifficultyPreset>>map(DataResult::success)
                    .orElseGet(() -> DataResult.error(() -> "Unknown board difficulty: " + name)),
            DifficultyPreset::serializedName);

    /**
     * The group lists eleven fields against ten record components because "difficulty" is read
     * only for the legacy fallback; its getter always returns empty, so encoding never writes it.
     * time_limit has no default: an absent field decodes to an empty OptionalInt, meaning no
     * limit. Board difficulty takes board_difficulty first, then difficulty, then BALANCED. For
     * example, {"board_size": 4} decodes to DEFAULTS with boardSize 4. The lambda's parameters
     * must stay in the same order as the group's fields.
     */
    public static final Codec<GameSettings> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.intRange(MIN_START_TIME, MAX_START_TIME)
                    .optionalFieldOf("start_time", DEFAULTS.startTime()).forGetter(GameSettings::startTime),
            Codec.intRange(MIN_TIME_LIMIT, MAX_TIME_LIMIT).optionalFieldOf("time_limit").forGetter(
                    s -> s.timeLimitMinutes().isPresent()
                            ? Optional.of(s.timeLimitMinutes().getAsInt()) : Optional.empty()),
            BOARD_DIFFICULTY_CODEC.optionalFieldOf("board_difficulty")
                    .forGetter(s -> Optional.of(s.boardDifficulty())),
            BOARD_DIFFICULTY_CODEC.optionalFieldOf("difficulty")
                    .forGetter(s -> Optional.empty()),
            Difficulty.CODEC.optionalFieldOf("world_difficulty", DEFAULTS.worldDifficulty())
                    .forGetter(GameSettings::worldDifficulty),
            Codec.BOOL.optionalFieldOf("keep_inventory", DEFAULTS.keepInventory())
                    .forGetter(GameSettings::keepInventory),
            Codec.BOOL.optionalFieldOf("area_check", DEFAULTS.areaCheck())
                    .forGetter(GameSettings::areaCheck),
            Codec.intRange(MIN_AREA_RADIUS, MAX_AREA_RADIUS).optionalFieldOf("area_radius", DEFAULTS.areaRadius())
                    .forGetter(GameSettings::areaRadius),
            Codec.BOOL.optionalFieldOf("relocate", DEFAULTS.relocate())
                    .forGetter(GameSettings::relocate),
            Codec.intRange(MIN_BOARD_SIZE, MAX_BOARD_SIZE).optionalFieldOf("board_size", DEFAULTS.boardSize())
                    .forGetter(GameSettings::boardSize),
            Codec.BOOL.optionalFieldOf("pvp", DEFAULTS.pvp())
                    .forGetter(GameSettings::pvp)
    ).apply(i, (startTime, timeLimit, board, legacyBoard, world, keepInventory, areaCheck, radius, relocate,
                boardSize, pvp) ->
            new GameSettings(startTime, timeLimit.map(OptionalInt::of).orElse(OptionalInt.empty()),
                    board.or(() -> legacyBoard).orElse(DEFAULTS.boardDifficulty()),
                    world, keepInventory, areaCheck, radius, relocate, boardSize, pvp)));

    /**
     * Every with method passes all ten values in component order, where relocate comes before
     * boardSize; swapping two arguments of the same type would still compile. None of them checks
     * ranges.
     */
    public GameSettings withStartTime(int value) {
        return new GameSettings(value, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, areaCheck, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withTimeLimit(OptionalInt value) {
        return new GameSettings(startTime, value, boardDifficulty, worldDifficulty, keepInventory, areaCheck, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withBoardDifficulty(DifficultyPreset value) {
        return new GameSettings(startTime, timeLimitMinutes, value, worldDifficulty, keepInventory, areaCheck, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withWorldDifficulty(Difficulty value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, value, keepInventory, areaCheck, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withKeepInventory(boolean value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, value, areaCheck, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withAreaCheck(boolean value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, value, areaRadius, relocate, boardSize, pvp);
    }

    public GameSettings withAreaRadius(int value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, areaCheck, value, relocate, boardSize, pvp);
    }

    public GameSettings withBoardSize(int value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, areaCheck, areaRadius, relocate, value, pvp);
    }

    /** The number of goal tiles this board needs. */
    public int boardGoals() {
        // A side of 5 needs 25 goals; the largest board, 7, needs 49.
        return boardSize * boardSize;
    }

    public GameSettings withRelocate(boolean value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, areaCheck, areaRadius, value, boardSize, pvp);
    }

    public GameSettings withPvp(boolean value) {
        return new GameSettings(startTime, timeLimitMinutes, boardDifficulty, worldDifficulty, keepInventory, areaCheck, areaRadius, relocate, boardSize, value);
    }

    /**
     * The game-scoped setting keys, each with one id and one value grammar.
     */
    public enum Key {
        /**
         * Each getter renders the value in the form set accepts, except BOARD_SIZE, whose display
         * form cannot be parsed back.
         */
        START_TIME("start_time", s -> Integer.toString(s.startTime())),
        /**
         * An empty time limit is shown as "off", the same word set uses to clear it.
         */
        TIME_LIMIT("time_limit", s -> s.timeLimitMinutes().isPresent()
                ? Integer.toString(s.timeLimitMinutes().getAsInt()) : "off"),
        BOARD_DIFFICULTY("board_difficulty", s -> s.boardDifficulty().serializedName()),
        /**
         * Shows the grid as side×side, for example "5×5", while set and suggestions take only the
         * side, "5".
         */
        BOARD_SIZE("board_size", s -> s.boardSize() + "×" + s.boardSize()),
        WORLD_DIFFICULTY("world_difficulty", s -> s.worldDifficulty().getSerializedName()),
        KEEP_INVENTORY("keep_inventory", s -> Boolean.toString(s.keepInventory())),
        PVP("pvp", s -> s.pvp() ? "on" : "off"),
        AREA_CHECK("area_check", s -> Boolean.toString(s.areaCheck())),
        AREA_RADIUS("area_radius", s -> Integer.toString(s.areaRadius())),
        RELOCATE("relocate", s -> Boolean.toString(s.relocate()));

        private final String id;
        private final Function<GameSettings, String> getter;

        Key(String id, Function<GameSettings, String> getter) {
            this.id = id;
            this.getter = getter;
        }

        public String id() {
            return id;
        }

        /** This key's current value in {@code settings}, as text. */
        public String get(GameSettings settings) {
            return getter.apply(settings);
        }

        /** The key with the given id, if one exists. */
        public static Optional<Key> byId(String id) {
            // A linear scan with exact, case-sensitive matching; the ten ids are distinct, so at
            // most one key can match.
            for (Key key : values()) {
                if (key.id.equals(id)) {
                    return Optional.of(key);
                }
            }
            return Optional.empty();
        }

        /** Example values worth suggesting for tab completion. */
        public List<String> suggestions() {
            // This switch, like those in allowed and set, has no default and must cover every
            // constant, so a new Key fails to compile until each switch handles it.
            return switch (this) {
                case START_TIME -> List.of("30", "60", "120", "300");
                case TIME_LIMIT -> List.of("off", "30", "60", "90");
                case BOARD_DIFFICULTY ->
                        Arrays.stream(DifficultyPreset.values()).map(DifficultyPreset::serializedName).toList();
                case BOARD_SIZE -> IntStream.rangeClosed(MIN_BOARD_SIZE, MAX_BOARD_SIZE)
                        .mapToObj(Integer::toString).toList();
                case WORLD_DIFFICULTY -> Arrays.stream(Difficulty.values()).map(Difficulty::getSerializedName).toList();
                // These three boolean keys use true and false, whereas PVP uses on and off.
                case KEEP_INVENTORY, AREA_CHECK, RELOCATE -> List.of("true", "false");
                case PVP -> List.of("on", "off");
                case AREA_RADIUS -> List.of("500", "1000", "2000");
            };
        }

        /** The values this key accepts, for usage messages. */
        public String allowed() {
            // Enumerated keys list their suggestions, for example "true, false", while numeric
            // keys show their range, for example "5-600" for START_TIME or "off, 1-1440" for
            // TIME_LIMIT.
            return switch (this) {
                case START_TIME -> MIN_START_TIME + "-" + MAX_START_TIME;
                case TIME_LIMIT -> "off, " + MIN_TIME_LIMIT + "-" + MAX_TIME_LIMIT;
                case BOARD_DIFFICULTY, WORLD_DIFFICULTY, KEEP_INVENTORY, PVP, AREA_CHECK, RELOCATE ->
                        String.join(", ", suggestions());
                case BOARD_SIZE -> MIN_BOARD_SIZE + "-" + MAX_BOARD_SIZE;
                case AREA_RADIUS -> MIN_AREA_RADIUS + "-" + MAX_AREA_RADIUS;
            };
        }

        /**
         * Parses and applies {@code value} to {@code settings}.
         *
         * @return the updated settings, or empty if the value is invalid
         */
        public Optional<GameSettings> set(GameSettings settings, String value) {
            // Any text that does not parse or falls outside its range gives empty, and the
            // settings passed in are returned unchanged by no path. A valid value always yields a
            // new record.
            return switch (this) {
                case START_TIME ->
                        parseInt(value, MIN_START_TIME, MAX_START_TIME).map(settings::withStartTime);
                // "off" is checked first and only in lowercase; "0" is rejected because the
                // minimum is 1.
                case TIME_LIMIT -> value.equals("off")
                        ? Optional.of(settings.withTimeLimit(OptionalInt.empty()))
                        : parseInt(value, MIN_TIME_LIMIT, MAX_TIME_LIMIT)
                                .map(v -> settings.withTimeLimit(OptionalInt.of(v)));
                case BOARD_DIFFICULTY -> DifficultyPreset.byName(value).map(settings::withBoardDifficulty);
                case BOARD_SIZE -> parseInt(value, MIN_BOARD_SIZE, MAX_BOARD_SIZE).map(settings::withBoardSize);
                // The value must equal a difficulty's serialized name exactly, so different
                // capitalization finds nothing.
                case WORLD_DIFFICULTY -> Arrays.stream(Difficulty.values())
                        .filter(d -> d.getSerializedName().equals(value)).findFirst().map(settings::withWorldDifficulty);
                case KEEP_INVENTORY ->
                        parseBoolean(value).map(settings::withKeepInventory);
                // PVP accepts only "on" and "off"; "true" gives empty.
                case PVP -> switch (value) {
                    case "on" -> Optional.of(settings.withPvp(true));
                    case "off" -> Optional.of(settings.withPvp(false));
                    default -> Optional.empty();
                };
                case AREA_CHECK -> parseBoolean(value).map(settings::withAreaCheck);
                case AREA_RADIUS ->
                        parseInt(value, MIN_AREA_RADIUS, MAX_AREA_RADIUS).map(settings::withAreaRadius);
                case RELOCATE -> parseBoolean(value).map(settings::withRelocate);
            };
        }

        private static Optional<Boolean> parseBoolean(String value) {
            // Only the exact lowercase words match; "True" and "yes" give empty.
            return switch (value) {
                case "true" -> Optional.of(true);
                case "false" -> Optional.of(false);
                default -> Optional.empty();
            };
        }

        private static Optional<Integer> parseInt(String value, int min, int max) {
            try {
                // parseInt allows a leading sign, so "+60" parses, and a number too large for an
                // int throws. For START_TIME, "600" passes, while "601" and "abc" both give empty.
                int parsed = Integer.parseInt(value);
                return parsed >= min && parsed <= max ? Optional.of(parsed) : Optional.empty();
            } catch (NumberFormatException e) {
                return Optional.empty();
            }
        }
    }
}
