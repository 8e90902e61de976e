package com.solviren.executableitems.events.antidupe;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;

/**
 * Keeps a player from swapping hands while the item in a hand is to be rewritten (see
 * AntiDupeManager), which would give the item twice.
 */
public class AntiDupe implements Listener {

	@EventHandler(priority = EventPriority.LOWEST)
	public void onPlayerSwapHandItemsEvent(PlayerSwapHandItemsEvent e) {
		if (AntiDupeManager.getInstance().isCancelSwapHand(e.getPlayer().getUniqueId()))
			e.setCancelled(true);
	}
}
