package com.solviren.executableitems.events.antidupe;

import org.bukkit.event.Listener;

/**
 * Listens to the ways items could be duplicated; it handles no event yet.
 */
public class AntiDupe implements Listener {
}
