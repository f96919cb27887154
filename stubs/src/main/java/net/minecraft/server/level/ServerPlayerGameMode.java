// Stand-in for the game's net.minecraft.server.level.ServerPlayerGameMode (game mode, block breaking and item use by a player).
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.equipment.Equippable;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType getGameModeForPlayer() {
        return gameModeForPlayer;
    }

    public GameType getPreviousGameModeForPlayer() {
        return previousGameModeForPlayer;
    }

    /**
     * Returns false for the current mode; unlike the game, no abilities or player-list update is
     * sent to the client or other players.
     */
    public boolean changeGameModeForPlayer(GameType gameType) {
        if (gameType == gameModeForPlayer) {
            return false;
        }
        setGameModeForPlayer(gameType, gameModeForPlayer);
        return true;
    }

    protected void setGameModeForPlayer(GameType gameType, GameType previous) {
        this.previousGameModeForPlayer = previous;
        this.gameModeForPlayer = gameType;
        player.getAbilities().mayfly = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        player.getAbilities().instabuild = gameType == GameType.CREATIVE;
        player.getAbilities().invulnerable = gameType == GameType.CREATIVE || gameType == GameType.SPECTATOR;
        player.getAbilities().mayBuild = !gameType.isBlockPlacingRestricted();
        if (!player.getAbilities().mayfly) {
            player.getAbilities().flying = false;
        }
    }

    public boolean isSurvival() {
        return gameModeForPlayer.isSurvival();
    }

    public boolean isCreative() {
        return gameModeForPlayer.isCreative();
    }

    /**
     * Breaks the block as the player: Fabric's BEFORE listeners may cancel, then the block becomes
     * air and AFTER gets the state it had. No drops.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Only spectators are stopped, where the game also applies adventure-mode limits and
        // checks whether the held item may break blocks.
        if (state.isAir() || gameModeForPlayer == GameType.SPECTATOR) {
            return false;
        }
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, blockEntity)) {
            return false;
        }
        if (!level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3)) {
            return false;
        }
        if (!isCreative()) {
            player.awardStat(Stats.BLOCK_MINED.get(state.getBlock()));
            player.causeFoodExhaustion(0.005f);
        }
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }

    /**
     * Using an item in the air: Fabric's callback decides; of the items' own uses the stand-in keeps only
     * putting on what is worn, which swaps the stack with its equipment slot.
     */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        InteractionResult result = UseItemCallback.EVENT.invoker().interact(player, level, hand);
        Equippable equippable = stack.get(DataComponents.EQUIPPABLE);
        if (result != InteractionResult.PASS || equippable == null || !equippable.swappable()) {
            return result;
        }
        ItemStack worn = player.getItemBySlot(equippable.slot());
        player.setItemSlot(equippable.slot(), stack.copy());
        player.setItemInHand(hand, worn);
        return InteractionResult.SUCCESS;
    }

    /** Using an item on a block: Fabric's callback decides; the stand-in blocks do nothing themselves. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
            BlockHitResult hitResult) {
        // Spectators get PASS outright, where in the game they can still open a block's container
        // menu.
        if (gameModeForPlayer == GameType.SPECTATOR) {
            return InteractionResult.PASS;
        }
        return UseBlockCallback.EVENT.invoker().interact(player, level, hand, hitResult);
    }
}
