package com.solviren.executableitems.events;

import org.bukkit.event.Listener;

/**
 * Listens to the items burnt as fuel; it handles no event yet.
 */
public class MultipleUsagesFuelEvent implements Listener {
}
