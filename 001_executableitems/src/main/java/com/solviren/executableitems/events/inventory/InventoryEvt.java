package com.solviren.executableitems.events.inventory;

import org.bukkit.event.Listener;

/**
 * Listens to the inventory events that fire item activators; it handles no event yet.
 */
public class InventoryEvt implements Listener {
}
