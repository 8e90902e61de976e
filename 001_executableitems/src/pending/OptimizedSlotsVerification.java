// PLACEHOLDER, dropped when the activator side lands with its own OptimizedSlotsVerification.
package com.solviren.executableitems.events.optimize;

public class OptimizedSlotsVerification {

	private static OptimizedSlotsVerification instance;

	public static OptimizedSlotsVerification getInstance() {
		if (instance == null) instance = new OptimizedSlotsVerification();
		return instance;
	}

	public void reload() {
	}
}
