/*
 * Player actions checked per lobby mode: SURVIVAL allows all, ADVENTURE none, and KNOCKBACK only
 * USE_ITEM, ATTACK_CREATURE and TAKE_DAMAGE.
 */
package io.github.nortebex.lockout.game;

public enum PlayerAction {
	BREAK_BLOCK,
	USE_BLOCK,
	USE_ITEM,
	ATTACK_CREATURE,
	ATTACK_OTHER,
	INTERACT_ENTITY,
	TAKE_DAMAGE,
	PICK_UP,
	DROP,
	GET_HUNGRY,
	TRIGGER_BLOCKS;

	public boolean allowedIn(LobbyMode mode) {
		return switch (mode) {
			case SURVIVAL -> true;
			case ADVENTURE -> false;
			case KNOCKBACK -> this == USE_ITEM
					|| this == ATTACK_CREATURE
					|| this == TAKE_DAMAGE;
		};
	}
}
