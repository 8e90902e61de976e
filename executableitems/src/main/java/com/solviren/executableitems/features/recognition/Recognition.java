/*
 * Four fixed constants, in declared order: NAME, LORE, MATERIAL, HIDE_ATTRIBUTE.
 */
package com.solviren.executableitems.features.recognition;

public enum Recognition {

	NAME,
	LORE,
	MATERIAL,
	HIDE_ATTRIBUTE;

}
