/*
 * Plays whole games inside a Session driven by scripted commands and checks how claims move the
 * score and end a game: a simulated claim race, a drawn full board, match point at time-up, match
 * point on a full board with a held goal, and one claim from each kind of posted LockoutEvent.
 * teams() seats one player on each of red and blue. game() reads the live LockoutGame from
 * GameManager. position() turns a goal id into the 1-based board position that /lockout goal give
 * takes. Assertions search the Session's text output for chat, title, HUD and status lines.
 */
package io.github.nortebex.lockout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.github.nortebex.lockout.event.LockoutEvent;
import io.github.nortebex.lockout.event.LockoutEvents;
import io.github.nortebex.lockout.game.Claim;
import io.github.nortebex.lockout.game.GameManager;
import io.github.nortebex.lockout.game.LockoutGame;
import io.github.nortebex.lockout.mixin.Posters;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClaimsTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own Session.
     */
    private final Session session = new Session();

    /**
     * Runs after each test, failed ones included, so the Session is closed either way.
     */
    @AfterEach
    void close() {
        session.close();
    }

    /** Alice on Red and Bob on Blue, both operators, a 5-second countdown and the given board size. */
    private void teams(int boardSize) {
        // A 5-second countdown is 100 ticks at 20 ticks per second, so the "tick 120" each test
        // runs after starting is enough for play to begin.
        session.run("join Alice", "join Bob", "op Alice", "op Bob",
                "Alice: /lockout team join red", "Bob: /lockout team join blue",
                "/lockout settings start_time 5", "/lockout settings board_size " + boardSize);
    }

    private LockoutGame game() {
        // orElseThrow fails the test at once when there is no game, for example before a start
        // command has run.
        return GameManager.get(session.launcher().server()).game().orElseThrow();
    }

    private int position(String goal) {
        // The goal ids in board order; the index in this list is the claim index game().claim
        // takes.
        List<Identifier> ids = game().board().stream().map(g -> g.id()).toList();
        // indexOf gives -1 for a goal not on the board, so this returns 0 then. The +1 makes the
        // position 1-based: a goal third on the board has index 2 and position 3, and callers
        // subtract 1 again to read its claim.
        return ids.indexOf(Identifier.parse(goal)) + 1;
    }

    @Test
    void simulatedPlayClaimsGoalsUntilTheLeadCantBeCaught() {
        teams(3);
        session.run("/lockout debug start lockout:items/diamond lockout:combat/zombies lockout:tasks/iron_ore"
                + " lockout:combat/drown lockout:tasks/regeneration lockout:progress/walk", "tick 120");

        // The blue player simulates the diamond first; after 20 ticks it is claimed, so the red
        // player's simulation of the same goal is refused as already claimed.
        String out = session.run("Bob: /lockout debug simulate lockout:items/diamond", "tick 20",
                "Alice: /lockout debug simulate lockout:items/diamond", "tick 20");
        assertTrue(out.contains("Alice chat: ★ Bob claimed Obtain a Diamond (1 – 0)"), out);
        assertTrue(out.contains("Alice chat: ⚠ Simulating Obtain a Diamond, but it can't be claimed:"
                + " the goal is already claimed"), out);

        // Kill, mine, die, effect and statistic; the fifth claim of nine leaves Blue unable to catch up.
        String[][] goals = {{"combat/zombies", "Kill 3 Zombies"}, {"tasks/iron_ore", "Mine Iron Ore"},
                {"combat/drown", "Drown"}, {"tasks/regeneration", "Get Regeneration"},
                {"progress/walk", "Walk 500 Blocks"}};
        // Each of the five goals goes to red, and each claim is checked in the chat of the
        // opposing player.
        for (String[] goal : goals) {
            out = session.run("Alice: /lockout debug simulate lockout:" + goal[0], "tick 20");
            assertTrue(out.contains("Bob chat: ★ Alice claimed " + goal[1]), out);
        }
        // After the fifth claim red has 5 and blue 1 with 3 of 9 goals left, so blue can reach at
        // most 4 and the game ends.
        assertTrue(out.contains("Bob chat: ★ Red won the game!") && out.contains("Bob title: Red wins!"), out);
        String hud = session.run("hud");
        // The HUD writes the score with a plain hyphen, unlike the en dash in the chat claim
        // message.
        assertTrue(hud.contains("\"5 - 1\"") && hud.contains("\"Red wins!\""), hud);
    }

    @Test
    void aTiedFullBoardIsADraw() {
        // A 4×4 board has 16 goals.
        teams(4);
        session.run("/lockout start", "tick 120");
        List<String> gives = new ArrayList<>();
        for (int position = 1; position <= 16; position++) {
            // Odd positions go to red and even ones to blue, so the full board would end 8 to 8.
            gives.add("/lockout goal give " + position + (position % 2 == 1 ? " red" : " blue"));
        }
        // All sixteen gives run in one call, so out holds the messages of the whole sequence.
        String out = session.run(gives.toArray(String[]::new));
        // At 8 to 7 with one goal left Blue can at best tie, so it is out before the draw.
        assertTrue(out.contains("Alice chat: ⚠ Blue can't win anymore"), out);
        assertTrue(out.contains("Alice chat: ⏹ The game is a draw between ")
                && out.contains("Alice title: Draw"), out);
        // The finished game stays in the Ended state rather than disappearing.
        assertTrue(session.run("/lockout status").contains("State: Ended"));
    }

    @Test
    void aTieAtTimeUpIsMatchPointAndTheNextClaimWins() {
        teams(3);
        // Red and blue take one goal each, so the score is 1 to 1 when time runs out.
        session.run("/lockout settings time_limit 1", "/lockout start", "tick 120",
                "/lockout goal give 1 red", "/lockout goal give 2 blue");
        // 1200 ticks are 60 seconds at 20 ticks per second, enough for the one-unit time limit to
        // run out here.
        String out = session.run("tick 1200");
        assertTrue(out.contains("Alice chat: ⌛ Time is up, match point for"), out);
        assertTrue(out.contains("Alice title: Match point"), out);
        // At match point any claim ends the game: blue's goal 3 makes it 2 to 1.
        out = session.run("/lockout goal give 3 blue");
        assertTrue(out.contains("Alice chat: ★ Blue won the game!"), out);
    }

    @Test
    void aFullBoardTiedWithAHeldGoalIsMatchPointUntilTheGoalChangesHands() {
        teams(4);
        // Starts a game that is sure to hold most_levels and lets red claim it by simulation.
        session.run("/lockout debug start lockout:versus/most_levels", "tick 120",
                "Alice: /lockout debug simulate lockout:versus/most_levels", "tick 20");
        int held = position("lockout:versus/most_levels");
        // claim takes the 0-based index, hence held - 1; a held claim is one that can still change
        // hands.
        assertTrue(game().claim(held - 1).map(Claim::held).orElse(false));
        // Red holds one goal; the other fifteen go eight to Blue and seven to Red.
        List<String> gives = new ArrayList<>();
        // Starting with blue and skipping the held goal, the fifteen other goals alternate: 8 to
        // blue and 7 to red, plus red's held goal makes 8 to 8.
        boolean blue = true;
        for (int position = 1; position <= 16; position++) {
            if (position != held) {
                gives.add("/lockout goal give " + position + (blue ? " blue" : " red"));
                blue = !blue;
            }
        }
        String out = session.run(gives.toArray(String[]::new));
        assertTrue(out.contains("Alice chat: ⌛ The board is full, match point for"), out);
        // Bob outlevels Alice and takes the held goal: 9 to 7 with nothing left.
        out = session.run("Bob: /lockout debug simulate lockout:tasks/level_30", "tick 20");
        // The held goal changes hands and is announced by its title, like a first claim.
        assertTrue(out.contains("Alice chat: ★ Bob claimed Have the Most Experience Levels"), out);
        assertTrue(out.contains("Alice chat: ★ Blue won the game!"), out);
    }

    /** Issue 8: each trigger type whose event the stand-in never raises, claimed from its posted event. */
    @Test
    void everyPostedEventClaimsItsGoal() {
        // Eleven goals are listed, so a 16-goal board fits them all.
        teams(4);
        // Each row names a goal under the lockout namespace, the player who acts, and an action
        // that gets the actor and the other player; the actors alternate so both teams must be
        // able to claim.
        record Row(String goal, String actor, BiConsumer<ServerPlayer, ServerPlayer> post) {}
        // The block_attack row fires Fabric's AFTER_DAMAGE with the actor as the damaged entity,
        // an attack by the opponent, 5 base damage, 0 damage taken and blocked set to true.
        List<Row> rows = List.of(
                new Row("progress/acquire_hardware", "Alice", (player, opponent) ->
                        LockoutEvents.post(new LockoutEvent.AdvancementEarned(player, advancement("story/smelt_iron")))),
                new Row("progress/five_advancements", "Bob", (player, opponent) -> {
                    // Five different advancements, each earned once.
                    for (int i = 0; i < 5; i++) {
                        LockoutEvents.post(new LockoutEvent.AdvancementEarned(player, advancement("story/" + i)));
                    }
                }),
                new Row("progress/balanced_diet", "Alice", (player, opponent) -> {
                    // Five criteria, food0 to food4, of the same advancement.
                    for (int i = 0; i < 5; i++) {
                        LockoutEvents.post(new LockoutEvent.AdvancementCriterion(
                                player, advancement("husbandry/balanced_diet"), "food" + i));
                    }
                }),
                new Row("animals/cows", "Bob", (player, opponent) ->
                        Posters.bred(player, create(EntityTypes.COW, player), create(EntityTypes.COW, player),
                                create(EntityTypes.COW, player))),
                new Row("animals/horse", "Alice", (player, opponent) ->
                        Posters.tamed(player, create(EntityTypes.HORSE, player))),
                new Row("tasks/swiftness", "Bob", (player, opponent) ->
                        Posters.potionTaken(player, PotionContents.createItemStack(Items.POTION, Potions.SWIFTNESS))),
                new Row("animals/hatch_chicken", "Alice", (player, opponent) ->
                        LockoutEvents.post(new LockoutEvent.ChickenHatched(player, create(EntityTypes.CHICKEN, player)))),
                new Row("versus/snowball", "Bob", (player, opponent) ->
                        LockoutEvents.post(new LockoutEvent.ProjectileHit(
                                player, create(EntityTypes.SNOWBALL, player), opponent))),
                new Row("versus/glowing", "Alice", (player, opponent) ->
                        LockoutEvents.post(new LockoutEvent.EffectGiven(
                                player, opponent, new MobEffectInstance(MobEffects.GLOWING, 200)))),
                new Row("versus/block_attack", "Bob", (player, opponent) ->
                        ServerLivingEntityEvents.AFTER_DAMAGE.invoker().afterDamage(
                                player, player.damageSources().playerAttack(opponent), 5.0f, 0.0f, true)),
                new Row("versus/disable_shield", "Alice", (player, opponent) ->
                        LockoutEvents.post(new LockoutEvent.ShieldDisabled(player, opponent))));
        // One debug start command lists every row's goal, so all eleven are on the board.
        StringBuilder start = new StringBuilder("/lockout debug start");
        rows.forEach(row -> start.append(" lockout:").append(row.goal()));
        session.run(start.toString(), "tick 120");

        var players = session.launcher().server().getPlayerList();
        List<String> unclaimed = new ArrayList<>();
        for (Row row : rows) {
            ServerPlayer actor = players.getPlayerByName(row.actor());
            // The opponent is always the other of the two players.
            ServerPlayer opponent = players.getPlayerByName(row.actor().equals("Alice") ? "Bob" : "Alice");
            row.post().accept(actor, opponent);
            // position is 1-based and claim takes an index, hence the - 1.
            Optional<Claim> claim = game().claim(position("lockout:" + row.goal()) - 1);
            // An unclaimed goal maps to an empty Optional, which fails the comparison whenever the
            // actor has a team.
            if (!claim.map(Claim::team).equals(game().teamOf(actor.getUUID()))) {
                // Failures are collected instead of asserted one at a time, so a single run
                // reports every goal that stayed unclaimed.
                unclaimed.add(row.goal() + " (" + claim + ")");
            }
        }
        // An empty list means every row's event claimed its goal for the actor's team.
        assertEquals(List.of(), unclaimed);
    }

    private static AdvancementHolder advancement(String path) {
        // The id goes in the default namespace, so "story/smelt_iron" becomes
        // minecraft:story/smelt_iron.
        return new AdvancementHolder(Identifier.withDefaultNamespace(path),
                new Advancement(Optional.of(new DisplayInfo(true)), List.of("done")));
    }

    private static <T extends net.minecraft.world.entity.Entity> T create(EntityType<T> type, ServerPlayer near) {
        // EntityType.create builds the entity in the player's level without spawning it there.
        return type.create(near.level(), EntitySpawnReason.COMMAND);
    }
}
