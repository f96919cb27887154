/*
 * Holds one team's id, color and ordered map from member UUID to last known name, and converts it
 * to and from persisted data. The two codecs share one field layout built by codec and differ only
 * in how the color string is read. Members are encoded as a list of uuid/name records and rebuilt
 * through fromMembers. The mutators are package-private, so color and membership change only
 * through callers in this package such as TeamManager, while other code gets a read-only view.
 */
package io.github.nortebex.lockout.team;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.TeamId;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

/** A team: a persisted Lockout team id, a color, and its members. */
public final class Team {
    /**
     * Decoding yields an error result for strings that TeamId.isValid rejects; encoding writes the
     * raw value back.
     */
    public static final Codec<TeamId> ID_CODEC = Codec.STRING.comapFlatMap(value -> TeamId.isValid(value)
            ? DataResult.success(new TeamId(value)) : DataResult.error(() -> "Invalid team id: " + value), TeamId::value);

    private record Member(UUID uuid, String name) {
        static final Codec<Member> CODEC = RecordCodecBuilder.create(i -> i.group(
                UUIDUtil.CODEC.fieldOf("uuid").forGetter(Member::uuid),
                Codec.STRING.fieldOf("name").forGetter(Member::name)
        ).apply(i, Member::new));
    }

    public static final Codec<Team> CODEC = codec(TeamColor.CODEC);
    /** Reads the older encoding, where a color was a {@code DyeColor} name. */
    public static final Codec<Team> LEGACY_CODEC = codec(TeamColor.LEGACY_CODEC);

    private static Codec<Team> codec(Codec<TeamColor> colorCodec) {
        return RecordCodecBuilder.create(i -> i.group(
                ID_CODEC.fieldOf("id").forGetter(Team::id),
                colorCodec.fieldOf("color").forGetter(Team::color),
                Member.CODEC.listOf().fieldOf("members").forGetter((Team t) -> t.members.entrySet().stream()
                        .map(e -> new Member(e.getKey(), e.getValue())).toList())
        ).apply(i, Team::fromMembers));
    }

    private final TeamId id;
    private TeamColor color;
    /**
     * Insertion-ordered, so members are encoded and listed in the order they were added.
     */
    private final Map<UUID, String> members = new LinkedHashMap<>();

    Team(TeamId id, TeamColor color) {
        this.id = id;
        this.color = color;
    }

    private static Team fromMembers(TeamId id, TeamColor color, List<Member> members) {
        Team team = new Team(id, color);
        // A uuid repeated in the list keeps its first position but ends up with the last name
        // given.
        members.forEach(member -> team.members.put(member.uuid(), member.name()));
        return team;
    }

    public TeamId id() { return this.id; }
    /** The id with its first character upper-cased, e.g. {@code "Blue"}. */
    public String displayName() {
        // Throws on an empty id because of charAt(0).
        return Character.toUpperCase(this.id.value().charAt(0)) + this.id.value().substring(1);
    }
    public TeamColor color() { return this.color; }
    void setColor(TeamColor color) { this.color = color; }
    /**
     * A read-only live view: later changes to the team show through it.
     */
    public Map<UUID, String> members() { return Collections.unmodifiableMap(this.members); }
    public boolean hasMember(UUID uuid) { return this.members.containsKey(uuid); }
    public int size() { return this.members.size(); }

    void addMember(UUID uuid, String name) { this.members.put(uuid, name); }
    boolean removeMember(UUID uuid) { return this.members.remove(uuid) != null; }
    void clearMembers() { this.members.clear(); }
    /**
     * Returns true only if the uuid is a member and the stored name differs, so TeamManager fires
     * change listeners only on a real rename.
     */
    boolean updateName(UUID uuid, String name) {
        if (this.members.containsKey(uuid) && !this.members.get(uuid).equals(name)) {
            this.members.put(uuid, name);
            return true;
        }
        return false;
    }
}
