// Stand-in for the game's net.minecraft.world.scores.PlayerTeam (plain state, no mechanics).
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Component displayName;
    private Optional<TeamColor> color = Optional.empty();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = Component.literal(name);
    }

    public Scoreboard getScoreboard() {
        return this.scoreboard;
    }

    public String getName() {
        return this.name;
    }

    public Component getDisplayName() {
        return this.displayName;
    }

    /**
     * A null name is stored here, whereas the game's team throws IllegalArgumentException for it.
     */
    public void setDisplayName(Component displayName) {
        this.displayName = displayName;
        this.scoreboard.onTeamChanged(this);
    }

    public Optional<TeamColor> getColor() {
        return this.color;
    }

    public void setColor(Optional<TeamColor> color) {
        this.color = color;
        this.scoreboard.onTeamChanged(this);
    }

    public Collection<String> getPlayers() {
        return this.players;
    }

    @Override
    public String toString() {
        return "PlayerTeam[" + this.name + "]";
    }
}
