package com.solviren.executableitems.events;

import org.bukkit.event.Listener;

/**
 * Listens to players changing worlds; it handles no event yet.
 */
public class PlayerChangedWorldEvt implements Listener {
}
