/*
 * Records which team claimed a goal, optionally which player and under what name, the game tick of
 * the claim and whether it is held. CODEC stores player, name and held as optional fields, with
 * held defaulting to false when absent.
 */
package io.github.nortebex.lockout.game;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.team.Team;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;

public record Claim(TeamId team, Optional<UUID> player, Optional<String> playerName, long gameTick, boolean held) {
    public static final Codec<Claim> CODEC = RecordCodecBuilder.create(i -> i.group(
            Team.ID_CODEC.fieldOf("team").forGetter(Claim::team),
            UUIDUtil.CODEC.optionalFieldOf("player").forGetter(Claim::player),
            Codec.STRING.optionalFieldOf("player_name").forGetter(Claim::playerName),
            Codec.LONG.fieldOf("game_tick").forGetter(Claim::gameTick),
                Codec.BOOL.optionalFieldOf("held", false).forGetter(Claim::held)
        ).apply(i, Claim::new));

        /**
         * Builds a claim that is not held.
         */
        public Claim(TeamId team, Optional<UUID> player, Optional<String> playerName, long gameTick) {
            this(team, player, playerName, gameTick, false);
        }
}
