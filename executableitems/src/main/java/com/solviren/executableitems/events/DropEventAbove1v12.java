/*
 * Runs an executable item's drop action when an entity drops it or when a broken block yields it,
 * and logs the drop first if the DROPPED log is on. Both handlers wrap the stack in an
 * ExecutableItemObject and skip it unless it is valid.
 */
package com.solviren.executableitems.events;

import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.logs.Logs;

import org.bukkit.entity.Item;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.entity.EntityDropItemEvent;

/**
 * Handles entity and block drops. Item spawns are DropEvent's, which logs them: a spawn handler
 * here would log each spawn twice.
 */
public class DropEventAbove1v12 implements Listener {

    /**
     * LOW priority runs before NORMAL and later listeners, and ignoreCancelled skips drops another
     * listener already cancelled.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onEntityDropItemEvent(EntityDropItemEvent e) {

        ExecutableItemObject ei = new ExecutableItemObject(e.getItemDrop().getItemStack());
        if (!ei.isValid()) return;

        if(GeneralConfig.getInstance().getLogs().get(GeneralConfig.LOGS.DROPPED)) Logs.getInstance().createNewLog("&bExecutableItems &7EI DROPPED: x" +e.getItemDrop().getItemStack().getAmount()+ " &e" +ei.getConfig().getId() + " &7by &a" +e.getEntity()+ " &7at &6"+e.getEntity().getLocation().getBlockX()+" "+e.getEntity().getLocation().getBlockY()+" "+e.getEntity().getLocation().getBlockZ()+ " &7in &6" +e.getEntity().getWorld().getName());

        ei.getConfig().actionWhenDropped(e.getItemDrop());
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onBlockDropItemEvent(BlockDropItemEvent e) {
        // A block break can yield several item entities, and each one is checked on its own. A
        // non-executable stack uses continue, so it skips only itself and not the rest of the
        // batch.
        for (Item item : e.getItems()) {
            ExecutableItemObject ei = new ExecutableItemObject(item.getItemStack());
            if (!ei.isValid()) continue;

            // The log credits the player who broke the block and gives that player's position, not
            // the block's.
            if(GeneralConfig.getInstance().getLogs().get(GeneralConfig.LOGS.DROPPED)) Logs.getInstance().createNewLog("&bExecutableItems &7EI DROPPED: x" +item.getItemStack().getAmount()+ " &e" +ei.getConfig().getId() + " &7by &a" +e.getPlayer().getName()+ " &7at &6"+e.getPlayer().getLocation().getBlockX()+" "+e.getPlayer().getLocation().getBlockY()+" "+e.getPlayer().getLocation().getBlockZ()+ " &7in &6" +e.getPlayer().getWorld().getName());

            ei.getConfig().actionWhenDropped(item);
        }
    }
}
