package com.solviren.executableitems.events.antidupe;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The players who may not swap their hands for now, while the item in a hand is being rewritten
 * a tick later.
 */
public class AntiDupeManager {

	private static AntiDupeManager instance;

	private final Set<UUID> cancelSwapHand = new HashSet<>();

	public static AntiDupeManager getInstance() {
		if (instance == null) instance = new AntiDupeManager();
		return instance;
	}

	public void addCancelSwapHand(UUID uuid) {
		cancelSwapHand.add(uuid);
	}

	public void removeCancelSwapHand(UUID uuid) {
		cancelSwapHand.remove(uuid);
	}

	public boolean isCancelSwapHand(UUID uuid) {
		return cancelSwapHand.contains(uuid);
	}
}
