package com.solviren.executableitems.events.player;

import org.bukkit.event.Listener;

/**
 * Listens to first joins, which give the items set to be given then; it handles no event yet.
 */
public class PlayerFirstJoin implements Listener {
}
