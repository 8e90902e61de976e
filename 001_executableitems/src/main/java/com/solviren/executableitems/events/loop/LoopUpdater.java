package com.solviren.executableitems.events.loop;

/**
 * Started with the plugin: what runs the activators with the LOOP option on their delay. They are
 * listed in SCore's LoopManager; running them comes with the activators' runtime.
 */
public class LoopUpdater {

	private static LoopUpdater instance;

	public static LoopUpdater getInstance() {
		if (instance == null) instance = new LoopUpdater();
		return instance;
	}
}
