// PLACEHOLDER, dropped when the activator side lands (the 002 PlayerPickupLimit1v8 then compiles):
// limits nothing.
package com.solviren.executableitems.events;

import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;

public class PlayerPickupLimit1v8 implements Listener {

	public static void onPickup(Player p, Item item, Cancellable cancel, Event e) {
	}

	public static void onInvTransfer(InventoryClickEvent e) {
	}
}
