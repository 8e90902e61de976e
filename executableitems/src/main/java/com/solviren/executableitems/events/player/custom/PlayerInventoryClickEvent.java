package com.solviren.executableitems.events.player.custom;

import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * A click on an executable item that stays locked in the inventory.
 */
public class PlayerInventoryClickEvent {

	/** Called once the click is cancelled; the items have no activator of such clicks yet. */
	public static void runInventoryClick(InventoryClickEvent e) {
	}
}
