package com.solviren.score.api.executableitems.load;

import org.bukkit.event.Event;

/**
 * Called once ExecutableItems has loaded its items, messages and command at start.
 */
public class ExecutableItemsPostLoadEvent extends Event {
}
