package com.solviren.executableitems.events;

import com.solviren.executableitems.executableitems.ExecutableItemObject;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

public class DropEvent implements Listener {
    public DropEvent() {}

    /**
     * LOW priority runs before normal-priority listeners, and drops that are already cancelled are
     * skipped.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerDropItemEvent(PlayerDropItemEvent e) {
        ExecutableItemObject ei = new ExecutableItemObject(e.getItemDrop().getItemStack());
        if (!ei.isValid()) return;
        ei.getConfig().actionWhenDropped(e.getItemDrop());
    }

    /**
     * Covers any item entity spawn, whatever its cause. Stacks that are not executable items are
     * ignored.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onItemSpawnEvent(ItemSpawnEvent e) {
        ExecutableItemObject ei = new ExecutableItemObject(e.getEntity().getItemStack());
        if (!ei.isValid()) return;
        ei.getConfig().actionWhenDropped(e.getEntity());
    }
}
