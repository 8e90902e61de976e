package com.solviren.executableitems.events.entity;

import org.bukkit.event.Listener;

/**
 * Listens to the entity events that fire item activators; it handles no event yet.
 */
public class EntityEvt implements Listener {
}
