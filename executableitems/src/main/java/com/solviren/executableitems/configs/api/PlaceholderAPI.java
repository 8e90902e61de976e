package com.solviren.executableitems.configs.api;

/**
 * The edition of ExecutableItems: this build is the free edition.
 */
public class PlaceholderAPI {

	public static boolean isLotOfWork() {
		return true;
	}
}
