package com.solviren.executableitems.executableitems;

/**
 * What a refresh of an item stack puts back as the item's configuration has it.
 */
public enum ResetSetting {
	NAME,
	LORE
}
