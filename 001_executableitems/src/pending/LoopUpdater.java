// PLACEHOLDER, dropped when the activator side lands with its own LoopUpdater.
package com.solviren.executableitems.events.loop;

public class LoopUpdater {

	private static LoopUpdater instance;

	public static LoopUpdater getInstance() {
		if (instance == null) instance = new LoopUpdater();
		return instance;
	}

}
