/*
 * Sends game events to the players returned by the supplier, as chat lines, title packets, sounds
 * and a shared boss bar. The supplier is read again on every send, so each message reaches whoever
 * it returns at that moment. Event methods such as claimed, matchPoint and winner combine the
 * chat, title and sound helpers; starting and resuming also arm a bell that tick plays out over
 * later ticks, so tick must run every server tick. updateBossBar sets the bar's text from a game's
 * state and keeps its viewers in step with the online players, while joined adds players who log
 * in while it is shown.
 */
package io.github.nortebex.lockout.game;

import io.github.nortebex.lockout.core.GameClock;
import io.github.nortebex.lockout.core.TeamId;
import io.github.nortebex.lockout.team.Team;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;

/**
 * Everything a {@link LockoutGame} tells the world: chat lines, titles, sounds
 * and the boss bar. Knows nothing about game rules — it only says what it is
 * told, and looks up whom it should say it to when the message needs targeting.
 */
public final class Announcer {
    public static final SoundEvent OWN_CLAIM = SoundEvents.PLAYER_LEVELUP;
    public static final SoundEvent OPPONENT_CLAIM = SoundEvents.GUARDIAN_DEATH;
    public static final SoundEvent MATCH_POINT = SoundEvents.RAID_HORN.value();
    public static final SoundEvent VICTORY = SoundEvents.UI_TOAST_CHALLENGE_COMPLETE;
    public static final SoundEvent DEFEAT = SoundEvents.PILLAGER_CELEBRATE;
    public static final SoundEvent COUNTDOWN = SoundEvents.NOTE_BLOCK_HAT.value();
    public static final SoundEvent GO = SoundEvents.NOTE_BLOCK_PLING.value();
    public static final SoundEvent COUNTDOWN_BEGINS = SoundEvents.NOTE_BLOCK_HARP.value();
    /**
     * Raises the bell by half an octave: two to the power 0.5 is about 1.414.
     */
    public static final float COUNTDOWN_BEGINS_PITCH = (float) Math.pow(2, 0.5);
    /**
     * With three rings spaced six ticks apart, the bell sounds on ticks 0, 6 and 12 after it is
     * armed.
     */
    static final int COUNTDOWN_BEGINS_RINGS = 3;
    static final int COUNTDOWN_BEGINS_INTERVAL = 6;

    private final Supplier<List<ServerPlayer>> players;
    /**
     * Created once with a random id; showBossBar syncs its viewers, and updateBossBar drops them
     * all when the game is neither counting down nor paused.
     */
    private final ServerBossEvent bossBar = new ServerBossEvent(UUID.randomUUID(),
            Component.empty(), BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.PROGRESS);
    private boolean bossBarShown;
    /**
     * Ticks since the bell was armed, or -1 while it is silent.
     */
    private int bellTicks = -1;

    public Announcer(Supplier<List<ServerPlayer>> players) {
        this.players = players;
    }

    public static MutableComponent teamName(Team team) {
        return Component.literal(team.displayName()).withStyle(team.color().formatting());
    }

    public static Component teamList(Collection<Team> teams) {
        // Copies the teams into a list so they are formatted in the collection's iteration order,
        // joined by commas.
        return ComponentUtils.formatList(List.copyOf(teams), Component.literal(", "), Announcer::teamName);
    }

    public static Component scoreLine(Map<TeamId, Integer> scores, Function<TeamId, Optional<Team>> teams) {
        // One score per entry, in the map's iteration order, joined by dashes; a score whose team
        // the lookup cannot find stays unstyled.
        return ComponentUtils.formatList(List.copyOf(scores.entrySet()), Component.literal(" – "), entry -> {
            MutableComponent score = Component.literal(Integer.toString(entry.getValue()));
            return teams.apply(entry.getKey()).map(team -> score.withStyle(team.color().formatting())).orElse(score);
        });
    }

    private List<ServerPlayer> players() {
        return players.get();
    }

    public void chat(Component message) {
        for (ServerPlayer player : players()) {
            player.sendSystemMessage(message);
        }
    }

    public void title(ServerPlayer player, Component title, Component subtitle) {
        // Fade in 5 ticks, stay 30, fade out 10; the timings and subtitle are sent before the
        // title text so they are in place when the title appears.
        player.connection.send(new ClientboundSetTitlesAnimationPacket(5, 30, 10));
        player.connection.send(new ClientboundSetSubtitleTextPacket(subtitle));
        player.connection.send(new ClientboundSetTitleTextPacket(title));
    }

    public void titleAll(Component title, Component subtitle) {
        players().forEach(player -> title(player, title, subtitle));
    }

    public void sound(ServerPlayer player, SoundEvent sound) {
        sound(player, sound, 1.0F);
    }

    public void sound(ServerPlayer player, SoundEvent sound, float pitch) {
        // Plays at the player's own position on the MASTER source at full volume, sent only to
        // that player's connection, with a seed from the player's random generator.
        Holder<SoundEvent> holder = BuiltInRegistries.SOUND_EVENT.wrapAsHolder(sound);
        player.connection.send(new ClientboundSoundPacket(holder, SoundSource.MASTER,
                player.getX(), player.getY(), player.getZ(), 1.0F, pitch, player.getRandom().nextLong()));
    }

    public void soundTo(Predicate<ServerPlayer> who, SoundEvent sound) {
        players().stream().filter(who).forEach(player -> sound(player, sound));
    }

    public void generating() {
        chat(Messages.start(Component.translatable("lockout.game.generating")));
    }

    public void starting(int seconds) {
        chat(Messages.start(Component.translatable("lockout.game.starting", seconds)));
        countdownBegins();
    }

    public void countdown(int seconds) {
        titleAll(Component.literal(Integer.toString(seconds)), Component.empty());
        soundTo(player -> true, COUNTDOWN);
    }

    public void go() {
        titleAll(Component.translatable("lockout.game.go"), Component.empty());
        chat(Messages.start(Component.translatable("lockout.game.go")));
        soundTo(player -> true, GO);
    }

    public void claimed(Component playerName, Team team, Component goal, Component scores,
            Predicate<ServerPlayer> ownTeam, Predicate<ServerPlayer> opponents) {
        // The player's name takes the claiming team's color; own team hears OWN_CLAIM, opponents
        // hear OPPONENT_CLAIM, and players matching neither predicate hear nothing.
        MutableComponent player = Component.empty().append(playerName).withStyle(team.color().formatting());
        chat(Messages.claim(team, Component.translatable("lockout.game.claimed",
                player, Messages.goal(goal), scores)));
        soundTo(ownTeam, OWN_CLAIM);
        soundTo(opponents, OPPONENT_CLAIM);
    }

    public void given(Team team, Component goal) {
        chat(Messages.claim(team, Component.translatable("lockout.game.given",
                teamName(team), Messages.goal(goal))));
    }

    public void claimRemoved(Component goal) {
        chat(Messages.warning(Component.translatable("lockout.game.claim_removed", Messages.goal(goal))));
    }

    public void timeUp() {
        chat(Messages.time(Component.translatable("lockout.game.time_up")));
    }

    public void matchPoint(Collection<Team> tied, boolean timeUp) {
        // The timeUp flag picks both the chat wording and the title's subtitle: time up, or the
        // board is full.
        String key = timeUp ? "lockout.game.match_point" : "lockout.game.match_point.board_full";
        chat(Messages.time(Component.translatable(key, teamList(tied))));
        titleAll(Component.translatable("lockout.game.match_point.title"),
                Component.translatable(timeUp ? "lockout.game.time_up" : "lockout.game.board_full"));
        soundTo(player -> true, MATCH_POINT);
    }

    public void teamOut(Team team) {
        chat(Messages.warning(Component.translatable("lockout.game.team_out", teamName(team))));
    }

    public void winner(Team team, Predicate<ServerPlayer> winners) {
        chat(Messages.claim(team, Component.translatable("lockout.game.winner", teamName(team))));
        titleAll(Component.translatable("lockout.game.winner.title", teamName(team)), Component.empty());
        soundTo(winners, VICTORY);
        // Every online player who does not match winners hears the defeat sound.
        soundTo(winners.negate(), DEFEAT);
    }

    public void draw(Collection<Team> teams) {
        chat(Messages.stop(Component.translatable("lockout.game.draw", teamList(teams))));
        titleAll(Component.translatable("lockout.game.draw.title"), Component.empty());
    }

    public void paused() {
        chat(Messages.pause(Component.translatable("lockout.game.paused")));
    }

    public void resuming(int seconds) {
        chat(Messages.start(Component.translatable("lockout.game.resuming", seconds)));
        countdownBegins();
    }

    /** Arms the countdown bell for {@link #tick()} to work through over the following ticks. */
    private void countdownBegins() {
        // Resets to 0 even if the bell is already ringing, so it restarts from the first ring; the
        // immediate tick plays that first ring now.
        bellTicks = 0;
        tick();
    }

    /** Drives the countdown bell; call once per server tick. */
    public void tick() {
        if (bellTicks < 0) {
            return;
        }
        // Rings when bellTicks is 0, 6 or 12; after the increment from 12 to 13 the check below
        // sets it back to -1, giving three rings in all.
        if (bellTicks % COUNTDOWN_BEGINS_INTERVAL == 0) {
            players().forEach(player -> sound(player, COUNTDOWN_BEGINS, COUNTDOWN_BEGINS_PITCH));
        }
        bellTicks++;
        if (bellTicks > (COUNTDOWN_BEGINS_RINGS - 1) * COUNTDOWN_BEGINS_INTERVAL) {
            bellTicks = -1;
        }
    }

    public void stopped() {
        chat(Messages.stop(Component.translatable("lockout.game.stopped")));
    }

    public ServerBossEvent bossBar() {
        return bossBar;
    }

    /** Picks what the boss bar should say for the phase {@code game} is in. */
    public void updateBossBar(Optional<LockoutGame> game) {
        // With no game, every online player sees a full yellow waiting bar.
        if (game.isEmpty()) {
            bossBar.setName(Component.translatable("lockout.bossbar.waiting"));
            bossBar.setColor(BossEvent.BossBarColor.YELLOW);
            bossBar.setProgress(1.0F);
            showBossBar();
            return;
        }
        LockoutGame current = game.get();
        // Outside countdown and pause the bar is hidden by removing every viewer, and bossBarShown
        // goes false so joined stops adding players.
        if (current.state() != GameState.COUNTDOWN && current.state() != GameState.PAUSED) {
            bossBarShown = false;
            bossBar.removeAllPlayers();
            return;
        }
        GameClock clock = current.clock();
        if (current.state() == GameState.PAUSED) {
            bossBar.setName(Component.literal("⏸ ").append(Component.translatable("lockout.bossbar.paused")));
            bossBar.setColor(BossEvent.BossBarColor.YELLOW);
            bossBar.setProgress(1.0F);
        } else if (current.isResumeCountdown()) {
            bossBar.setName(Component.literal("▶ ").append(Component.translatable("lockout.bossbar.resuming",
                    clock.countdownSeconds())));
            bossBar.setColor(BossEvent.BossBarColor.YELLOW);
            bossBar.setProgress(progress(clock.countdownTicks(), LockoutGame.RESUME_COUNTDOWN_SECONDS));
        } else {
            int seconds = clock.countdownSeconds();
            bossBar.setName(Component.translatable("lockout.bossbar.starting",
                    String.format("%d:%02d", seconds / 60, seconds % 60)));
            bossBar.setColor(BossEvent.BossBarColor.GREEN);
            bossBar.setProgress(progress(clock.countdownTicks(), current.settings().startTime()));
        }
        showBossBar();
    }

    /** Adds a player who has logged in to the boss bar while it is shown. */
    public void joined(ServerPlayer player) {
        if (bossBarShown) {
            bossBar.addPlayer(player);
        }
    }

    private void showBossBar() {
        bossBarShown = true;
        List<ServerPlayer> online = players();
        // Removes viewers missing from the online list, then adds every online player, so the
        // viewer set ends up matching the supplier.
        Set<ServerPlayer> gone = new HashSet<>(bossBar.getPlayers());
        online.forEach(gone::remove);
        gone.forEach(bossBar::removePlayer);
        online.forEach(bossBar::addPlayer);
    }

    private static float progress(int ticksLeft, int totalSeconds) {
        // Fraction of the countdown left, clamped to 0..1; at 20 ticks per second, 100 ticks left
        // of a 10-second countdown gives 100 / 200 = 0.5.
        return Math.clamp((float) ticksLeft / (totalSeconds * GameClock.TICKS_PER_SECOND), 0f, 1f);
    }
}
