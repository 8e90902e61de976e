package com.solviren.executableitems.events;

import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.events.inventory.InventoryEvt;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.logs.Logs;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.event.player.PlayerDropItemEvent;

/**
 * This class is the event fired to active the action when an ExecutableItem
 * is dropped by a player or spawned as an item entity
 */
public class DropEvent implements Listener {
    public DropEvent() {}

    /**
     * Both handlers run at LOW and skip events that are already cancelled, so a drop that another
     * listener blocked triggers nothing.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerDropItemEvent(PlayerDropItemEvent e) {

        ExecutableItemObject ei = new ExecutableItemObject(e.getItemDrop().getItemStack());
        // Items that are not executable items are ignored before any logging or action.
        if (!ei.isValid()) return;

        if(GeneralConfig.getInstance().getLogs().get(GeneralConfig.LOGS.DROPPED)) Logs.getInstance().createNewLog("&bExecutableItems &7EI DROPPED: x" +e.getItemDrop().getItemStack().getAmount()+ " &e" +ei.getConfig().getId() + " &7by &a" +e.getPlayer().getName()+ " &7at &6"+e.getPlayer().getLocation().getBlockX()+" "+e.getPlayer().getLocation().getBlockY()+" "+e.getPlayer().getLocation().getBlockZ()+ " &7in &6" +e.getPlayer().getWorld().getName());

        ei.getConfig().actionWhenDropped(e.getItemDrop());
        InventoryEvt.leave(e.getItemDrop().getItemStack(), e.getPlayer().getInventory().getHeldItemSlot(), e.getPlayer(), e);
    }

    /**
     * Spawned item entities get the same drop action as a player drop. Only the log line differs,
     * and it has no player.
     * Covers any item entity spawn, whatever its cause. Stacks that are not executable items are
     * ignored.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onItemSpawnEvent(ItemSpawnEvent e){

        ExecutableItemObject ei = new ExecutableItemObject(e.getEntity().getItemStack());
        if (!ei.isValid()) return;

        if(GeneralConfig.getInstance().getLogs().get(GeneralConfig.LOGS.SPAWNED)) Logs.getInstance().createNewLog("&bExecutableItems &7EI SPAWNED: x" +e.getEntity().getItemStack().getAmount()+ " &e" +ei.getConfig().getId()+" &7at &6"+e.getEntity().getLocation().getBlockX()+" "+e.getEntity().getLocation().getBlockY()+" "+e.getEntity().getLocation().getBlockZ()+ " &7in &6" +e.getEntity().getLocation().getWorld().getName());

        ei.getConfig().actionWhenDropped(e.getEntity());
    }
}
