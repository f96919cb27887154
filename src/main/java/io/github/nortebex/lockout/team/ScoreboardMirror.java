/*
 * Mirrors the TeamManager's teams onto a vanilla Scoreboard as one PlayerTeam per team, named by
 * vanillaName. sync creates or updates each mirror team's display name, color and entries, deletes
 * the mirror teams from its previous run whose team has gone, and then records the names it
 * produced in mirrored. removeStale instead scans the whole scoreboard for any prefixed team the
 * manager lacks, so it also catches teams this instance never created. removeAll deletes only what
 * mirrored records, so it does nothing before the first sync.
 */
package io.github.nortebex.lockout.team;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;

/**
 * Keeps the vanilla scoreboard teams in sync with {@link TeamManager}: one
 * {@link PlayerTeam} per Lockout team, named {@code lockout_<id>} so the
 * mirror can prune its own leftovers without touching other teams.
 */
public final class ScoreboardMirror {
    public static final String PREFIX = "lockout_";

    private final Scoreboard scoreboard;
    /**
     * Names produced by the last sync; sync and removeAll use it to know which scoreboard teams
     * this instance owns.
     */
    private final Set<String> mirrored = new HashSet<>();

    public ScoreboardMirror(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public static String vanillaName(Team team) {
        // For a team with id "blue" this gives "lockout_blue"; the prefix is what removeStale keys
        // on.
        return PREFIX + team.id().value();
    }

    /** Drops mirror teams for team ids that no longer exist. */
    public void removeStale(TeamManager teams) {
        Set<String> wanted = new HashSet<>();
        teams.teams().forEach(team -> wanted.add(vanillaName(team)));
        // Iterates a copy because removePlayerTeam changes the scoreboard's team collection during
        // the loop.
        for (PlayerTeam vanilla : Set.copyOf(scoreboard.getPlayerTeams())) {
            if (vanilla.getName().startsWith(PREFIX) && !wanted.contains(vanilla.getName())) {
                scoreboard.removePlayerTeam(vanilla);
            }
        }
    }

    public void sync(TeamManager teams) {
        Set<String> current = new HashSet<>();
        for (Team team : teams.teams()) {
            String name = vanillaName(team);
            current.add(name);
            PlayerTeam vanilla = this.scoreboard.getPlayerTeam(name);
            if (vanilla == null) {
                vanilla = this.scoreboard.addPlayerTeam(name);
            }
            Component displayName = Component.literal(team.displayName());
            // The setters run only on a real difference, so a sync with nothing changed leaves the
            // name and color alone.
            if (!vanilla.getDisplayName().equals(displayName)) {
                vanilla.setDisplayName(displayName);
            }
            Optional<net.minecraft.world.scores.TeamColor> color = Optional.of(team.color().scoreboardColor());
            if (!vanilla.getColor().equals(color)) {
                vanilla.setColor(color);
            }
            // Only our members live on these teams, so reconcile exactly.
            syncMembers(vanilla, team.members());
        }
        // Tear down mirror teams for teams that were removed.
        for (String name : this.mirrored) {
            if (!current.contains(name)) {
                PlayerTeam vanilla = this.scoreboard.getPlayerTeam(name);
                if (vanilla != null) {
                    this.scoreboard.removePlayerTeam(vanilla);
                }
            }
        }
        // Replacing rather than merging keeps mirrored equal to the current team set, so a team
        // torn down now is not looked up again next time.
        this.mirrored.clear();
        this.mirrored.addAll(current);
    }

    private void syncMembers(PlayerTeam vanilla, Map<UUID, String> members) {
        // Entries are player names, not UUIDs, so two members sharing a name collapse to one
        // entry.
        Set<String> names = new HashSet<>(members.values());
        for (String player : Set.copyOf(vanilla.getPlayers())) {
            if (!names.contains(player)) {
                this.scoreboard.removePlayerFromTeam(player, vanilla);
            }
        }
        for (String player : names) {
            // Adds only when the name's current team is not this exact instance, which also covers
            // a player who sits on another team.
            if (this.scoreboard.getPlayersTeam(player) != vanilla) {
                this.scoreboard.addPlayerToTeam(player, vanilla);
            }
        }
    }

    /** Removes every mirrored team. */
    public void removeAll() {
        for (String name : this.mirrored) {
            PlayerTeam vanilla = this.scoreboard.getPlayerTeam(name);
            if (vanilla != null) {
                this.scoreboard.removePlayerTeam(vanilla);
            }
        }
        this.mirrored.clear();
    }
}
