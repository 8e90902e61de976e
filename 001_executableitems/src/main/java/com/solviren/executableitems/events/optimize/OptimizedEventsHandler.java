package com.solviren.executableitems.events.optimize;

import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.score.sobject.sactivator.SOption;

import java.util.HashSet;
import java.util.Set;

/**
 * The options that some activator uses, and the activators with a custom break command, so that
 * the listeners can skip the events no activator waits for. An activator is read when its item is
 * loaded and when it is saved.
 */
public class OptimizedEventsHandler {

	private static OptimizedEventsHandler instance;

	private final Set<SOption> options = new HashSet<>();
	private final Set<ActivatorEIFeature> customBreakActivators = new HashSet<>();

	public static OptimizedEventsHandler getInstance() {
		if (instance == null) instance = new OptimizedEventsHandler();
		return instance;
	}

	public void read(SOption option) {
		options.add(option);
	}

	public void read(ActivatorEIFeature activator) {
		if (activator.getContainsCustomBreakCommand().getValue()) customBreakActivators.add(activator);
		else customBreakActivators.remove(activator);
	}

	public void reload() {
		options.clear();
		customBreakActivators.clear();
	}
}
