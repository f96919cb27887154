// Stand-in for the game's net.minecraft.world.scores.Scoreboard (plain state, no mechanics).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return this.teams.get(name);
    }

    public PlayerTeam addPlayerTeam(String name) {
        if (this.teams.containsKey(name)) {
            throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        }
        PlayerTeam team = new PlayerTeam(this, name);
        this.teams.put(name, team);
        onTeamAdded(team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        this.teams.remove(team.getName());
        for (String player : team.getPlayers()) {
            this.teamsByPlayer.remove(player);
        }
        onTeamRemoved(team);
    }

    public Collection<PlayerTeam> getPlayerTeams() {
        return this.teams.values();
    }

    public PlayerTeam getPlayersTeam(String player) {
        return this.teamsByPlayer.get(player);
    }

    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam current = getPlayersTeam(player);
        if (current != null) {
            removePlayerFromTeam(player, current);
        }
        this.teamsByPlayer.put(player, team);
        team.getPlayers().add(player);
        onPlayerJoinedTeam(player, team);
        return true;
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (getPlayersTeam(player) != team) {
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '"
                    + team.getName() + "'.");
        }
        this.teamsByPlayer.remove(player);
        team.getPlayers().remove(player);
        onPlayerLeftTeam(player, team);
    }

    public boolean removePlayerFromTeam(String player) {
        PlayerTeam team = getPlayersTeam(player);
        if (team == null) {
            return false;
        }
        removePlayerFromTeam(player, team);
        return true;
    }

    protected void onTeamAdded(PlayerTeam team) {
    }

    protected void onTeamChanged(PlayerTeam team) {
    }

    protected void onTeamRemoved(PlayerTeam team) {
    }

    protected void onPlayerJoinedTeam(String player, PlayerTeam team) {
    }

    protected void onPlayerLeftTeam(String player, PlayerTeam team) {
    }
}
