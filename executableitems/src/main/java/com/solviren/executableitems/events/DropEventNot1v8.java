/*
 * Runs the configured drop action of executable items when an entity or a block drops them. Each
 * handler wraps the dropped stack in an ExecutableItemObject and, when it is valid, passes the
 * dropped Item entity to its config's actionWhenDropped.
 */
package com.solviren.executableitems.events;

import com.solviren.executableitems.executableitems.ExecutableItemObject;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.entity.EntityDropItemEvent;

public class DropEventNot1v8 implements Listener {
    public DropEventNot1v8() {}

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onEntityDropItemEvent(EntityDropItemEvent e) {
        ExecutableItemObject ei = new ExecutableItemObject(e.getItemDrop().getItemStack());
        if (!ei.isValid()) return;
        ei.getConfig().actionWhenDropped(e.getItemDrop());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBlockDropItemEvent(BlockDropItemEvent e) {
        // A block can drop several items at once, so invalid ones are skipped with continue rather
        // than ending the loop.
        for (Item item : e.getItems()) {
            ExecutableItemObject ei = new ExecutableItemObject(item.getItemStack());
            if (!ei.isValid()) continue;
            ei.getConfig().actionWhenDropped(item);
        }
    }
}
