package com.solviren.executableitems.usedapi;

import org.bukkit.event.inventory.CraftItemEvent;

/**
 * The CustomCrafting plugin, whose recipes may use items that are kept from vanilla crafting.
 */
public class CustomCraftingHook {

	/** Whether the craft is a recipe of CustomCrafting: none is, the plugin's recipes are not read. */
	public static boolean isCustomCraft(CraftItemEvent e) {
		return false;
	}
}
