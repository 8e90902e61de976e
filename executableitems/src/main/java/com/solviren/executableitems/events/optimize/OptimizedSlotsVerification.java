package com.solviren.executableitems.events.optimize;

import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.features.custom.detailedslots.DetailedSlots;
import com.solviren.score.sobject.sactivator.SOption;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * For each option, the inventory slots that the activators with that option watch, so that an
 * event only looks at those slots. An activator adds its slots when its item is loaded and when it
 * is saved.
 */
public class OptimizedSlotsVerification {

	private static OptimizedSlotsVerification instance;

	private final Map<SOption, Set<Integer>> slots = new HashMap<>();

	public static OptimizedSlotsVerification getInstance() {
		if (instance == null) instance = new OptimizedSlotsVerification();
		return instance;
	}

	public void addAllDetailedSlotsOptimized(SOption option, Collection<Integer> detailedSlots) {
		slots.computeIfAbsent(option, o -> new LinkedHashSet<>()).addAll(detailedSlots);
	}

	/** The slots to look at for the option; the main hand is the held slot. */
	public Collection<Integer> getDetailedSlotsOptimized(Option option, int heldSlot) {
		Set<Integer> result = new LinkedHashSet<>();
		for (int slot : slots.getOrDefault(option, new LinkedHashSet<>())) {
			result.add(slot == DetailedSlots.MAIN_HAND ? heldSlot : slot);
		}
		return result;
	}

	public void reload() {
		slots.clear();
	}
}
