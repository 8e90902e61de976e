package com.solviren.executableitems.events.player;

import org.bukkit.event.Listener;

/**
 * Listens to the player events that fire item activators; it handles no event yet.
 */
public class PlayerEvt implements Listener {
}
