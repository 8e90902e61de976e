package com.solviren.executableitems.events;

import org.bukkit.event.Listener;

/**
 * Listens to player deaths and respawns, where items kept on death are handed back; it handles no
 * event yet, so it holds no item.
 */
public class PlayerDeath implements Listener {

	private static PlayerDeath instance;

	public static PlayerDeath getInstance() {
		if (instance == null) instance = new PlayerDeath();
		return instance;
	}

	/** At the server's stop: there is no item kept for a dead player to hand back. */
	public void serverStop() {
	}
}
