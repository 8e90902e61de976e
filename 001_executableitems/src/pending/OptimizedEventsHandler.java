// PLACEHOLDER, dropped when the activator side lands with its own OptimizedEventsHandler.
package com.solviren.executableitems.events.optimize;

public class OptimizedEventsHandler {

	private static OptimizedEventsHandler instance;

	public static OptimizedEventsHandler getInstance() {
		if (instance == null) instance = new OptimizedEventsHandler();
		return instance;
	}

	public void reload() {
	}
}
