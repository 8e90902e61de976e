package com.solviren.executableitems.events.block;

import org.bukkit.event.Listener;

/**
 * Listens to the block events that fire item activators; it handles no event yet.
 */
public class BlockEvt implements Listener {
}
