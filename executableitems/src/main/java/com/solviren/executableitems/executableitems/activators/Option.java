package com.solviren.executableitems.executableitems.activators;

import com.solviren.score.sobject.sactivator.SOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What sets off an activator of an executable item. The groups below tell which features of the
 * activator apply to an option (see ActivatorEIFeature.getFeatures).
 */
public enum Option implements SOption {

	LOOP,
	PLAYER_ALL_CLICK,
	PLAYER_BREAK_BLOCK,
	PLAYER_CONSUME,
	PLAYER_CONSUME_THE_EI,
	PLAYER_DEATH,
	PLAYER_RESPAWN,
	PLAYER_DECONNECTION,
	PLAYER_JUMP,
	PLAYER_LAUNCH_PROJECTILE,
	PLAYER_PICKUP_THE_EI,
	EI_ENTER_IN_THE_PLAYER_INVENTORY,
	EI_LEAVE_THE_PLAYER_INVENTORY;

	@Override
	public boolean isLoopOption() {
		return this == LOOP;
	}

	/** A click, aimed at the air or a block (typeTarget). */
	public static List<Option> getOptionWithOnlyTypeClick() {
		return Arrays.asList(PLAYER_ALL_CLICK);
	}

	/** A click of some kind (detailedClick). */
	public static List<Option> getOptionWithDetailedClick() {
		return Arrays.asList(PLAYER_ALL_CLICK);
	}

	/** An event whose drops can be removed (desactiveDrops). */
	public static List<Option> getOptionWithDrops() {
		return Arrays.asList(PLAYER_DEATH, PLAYER_BREAK_BLOCK);
	}

	/** An event where the slot of the item does not matter. */
	public static List<Option> getOptionWithoutDetailedSlots() {
		return new ArrayList<>();
	}

	/** What a projectile launched with the item does. */
	public static List<Option> getOptionResultOfProjectile() {
		return new ArrayList<>();
	}

	/** An event with a damage cause. */
	public static List<Option> getOptionWithDetailedDamageCauses() {
		return new ArrayList<>();
	}

	/** A command the player sends. */
	public static List<Option> getOptionWithCommand() {
		return new ArrayList<>();
	}

	/** An event that targets another player. */
	public static List<Option> getOptionWithTargetPlayerSt() {
		return new ArrayList<>();
	}

	/** An event that targets an entity. */
	public static List<Option> getOptionWithTargetEntitySt() {
		return new ArrayList<>();
	}

	/** An event that can target a block (for a click, when it aims at one; the block broken). */
	public static List<Option> getOptionWithTargetBlockSt() {
		return Arrays.asList(PLAYER_ALL_CLICK, PLAYER_BREAK_BLOCK);
	}

	/** An event about a potion effect. */
	public static List<Option> getOptionWithDetailedEffects() {
		return new ArrayList<>();
	}
}
