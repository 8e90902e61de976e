package com.solviren.executableitems.events.optimize;

import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.score.sobject.sactivator.SOption;

/**
 * Told, when an item is loaded or saved, of the options of its activators, and of a reload. The
 * listeners look at every event they are given, so there is nothing to keep.
 */
public class OptimizedEventsHandler {

	private static OptimizedEventsHandler instance;

	public static OptimizedEventsHandler getInstance() {
		if (instance == null) instance = new OptimizedEventsHandler();
		return instance;
	}

	public void read(SOption option) {
	}

	public void read(ActivatorEIFeature activator) {
	}

	public void reload() {
	}
}
