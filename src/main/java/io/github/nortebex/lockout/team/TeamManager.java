package io.github.nortebex.lockout.team;

import com.mojang.serialization.Codec;

import io.github.nortebex.lockout.core.TeamId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

/** The set of teams and their members. */
public final class TeamManager {
    public record Player(UUID uuid, String name) {}

    /**
     * Teams are saved as a list in insertion order. On decode, a repeated id replaces the earlier
     * team.
     */
    public static final Codec<TeamManager> CODEC = Team.CODEC.listOf().xmap(TeamManager::new,
            manager -> List.copyOf(manager.teams.values()));
    public static final Codec<TeamManager> LEGACY_CODEC = Team.LEGACY_CODEC.listOf().xmap(TeamManager::new,
            manager -> List.copyOf(manager.teams.values()));

    /**
     * Order matters: shuffle uses the first count teams, and teamOf returns the first team that
     * matches.
     */
    private final Map<TeamId, Team> teams = new LinkedHashMap<>();
    /**
     * Listeners are not persisted. A decoded manager starts with none.
     */
    private final List<Runnable> changeListeners = new ArrayList<>();

    private TeamManager(List<Team> teams) {
        teams.forEach(team -> this.teams.put(team.id(), team));
    }

    public static final List<Map.Entry<TeamId, TeamColor>> DEFAULT_TEAMS = List.of(
            Map.entry(new TeamId("blue"), TeamColor.BLUE),
            Map.entry(new TeamId("red"), TeamColor.RED),
            Map.entry(new TeamId("green"), TeamColor.GREEN),
            Map.entry(new TeamId("yellow"), TeamColor.YELLOW));

    /** A new manager with the default teams and no members. */
    public static TeamManager withDefaults() {
        TeamManager manager = new TeamManager(List.of());
        // Teams are inserted directly, so no change event fires. Nothing could be listening yet
        // anyway.
        DEFAULT_TEAMS.forEach(entry -> manager.teams.put(entry.getKey(), new Team(entry.getKey(), entry.getValue())));
        return manager;
    }

    /** Fired whenever the team set or membership changes. */
    public void addChangeListener(Runnable listener) {
        this.changeListeners.add(listener);
    }

    /**
     * Listeners run synchronously, in registration order, after the change has been applied.
     */
    private void changed() {
        this.changeListeners.forEach(Runnable::run);
    }

    public Collection<Team> teams() {
        return Collections.unmodifiableCollection(this.teams.values());
    }

    public Optional<Team> get(TeamId id) {
        return Optional.ofNullable(this.teams.get(id));
    }

    /** The team a player belongs to, if any. */
    public Optional<Team> teamOf(UUID player) {
        return this.teams.values().stream().filter(team -> team.hasMember(player)).findFirst();
    }

    public boolean create(TeamId id, TeamColor color) {
        if (this.teams.containsKey(id)) {
            return false;
        }
        // Failed create, remove, setColor and join calls return before changed(), so no event
        // fires.
        this.teams.put(id, new Team(id, color));
        this.changed();
        return true;
    }

    public boolean remove(TeamId id) {
        if (this.teams.remove(id) == null) {
            return false;
        }
        this.changed();
        return true;
    }

    public boolean setColor(TeamId id, TeamColor color) {
        Team team = this.teams.get(id);
        if (team == null) {
            return false;
        }
        // Fires even when the colour is unchanged.
        team.setColor(color);
        this.changed();
        return true;
    }

    /** A player belongs to at most one team: moving a player removes them from wherever they were. */
    public boolean join(TeamId id, Player player) {
        Team team = this.teams.get(id);
        if (team == null) {
            return false;
        }
        // Also removes the player from the target team, so rejoining the same team moves them to
        // the end of its order and refreshes their name.
        this.teams.values().forEach(other -> other.removeMember(player.uuid()));
        team.addMember(player.uuid(), player.name());
        this.changed();
        return true;
    }

    /** Removes the player from their team, if any, reporting which team that was. */
    public Optional<Team> leave(UUID player) {
        Optional<Team> team = teamOf(player);
        team.ifPresent(t -> {
            t.removeMember(player);
            this.changed();
        });
        return team;
    }

    /** Refreshes a member's recorded name. */
    public void updateName(Player player) {
        boolean updated = false;
        for (Team team : this.teams.values()) {
            // |= rather than || so every team is visited, not only the first one that updates.
            updated |= team.updateName(player.uuid(), player.name());
        }
        if (updated) {
            this.changed();
        }
    }

    /**
     * Deals {@code players} randomly across the first {@code count} teams,
     * clearing any previous members first. Returns false (changing nothing)
     * when {@code count} is not between 1 and the number of teams.
     */
    public boolean shuffle(List<Player> players, int count, Random random) {
        // Checked before clearing, so a rejected call leaves membership intact.
        if (count < 1 || this.teams.size() < count) {
            return false;
        }
        this.teams.values().forEach(Team::clearMembers);
        List<Player> order = new ArrayList<>(players);
        Collections.shuffle(order, random);
        // The first count teams in insertion order, shuffled so the teams that receive the extra
        // players are random. Teams beyond count end up empty.
        List<Team> teamOrder = new ArrayList<>(this.teams.values().stream().limit(count).toList());
        Collections.shuffle(teamOrder, random);
        // Round robin. For example, 5 players over 2 teams gives sizes 3 and 2. With no players,
        // all teams are simply emptied and the change still fires.
        for (int i = 0; i < order.size(); i++) {
            Player player = order.get(i);
            teamOrder.get(i % teamOrder.size()).addMember(player.uuid(), player.name());
        }
        this.changed();
        return true;
    }

    public void clearMembers() {
        this.teams.values().forEach(Team::clearMembers);
        // Fires even if every team was already empty.
        changed();
    }

    /** Teams that currently have members. */
    public List<Team> teamsWithMembers() {
        return this.teams.values().stream().filter(team -> team.size() > 0).toList();
    }

    /** Teams ordered by id. */
    public List<Team> sortedById() {
        return this.teams.values().stream().sorted(Comparator.comparing(Team::id)).toList();
    }
}
