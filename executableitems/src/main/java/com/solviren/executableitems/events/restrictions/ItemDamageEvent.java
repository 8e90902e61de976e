package com.solviren.executableitems.events.restrictions;

import org.bukkit.event.Listener;

/**
 * Listens to items taking damage; it handles no event yet.
 */
public class ItemDamageEvent implements Listener {
}
