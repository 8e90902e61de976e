package com.solviren.executableitems.events.projectiles;

import org.bukkit.event.Listener;

/**
 * Listens to projectiles launched with items; it handles no event yet.
 */
public class ProjectileLaunchEvent implements Listener {
}
