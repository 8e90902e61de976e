/*
 * Cancels a pickup based on the item held on the player's cursor, not the item being picked up. It
 * cancels when that cursor item has CANCEL_DROP and the player's storage inventory has at most one
 * empty slot.
 */
package com.solviren.executableitems.events.restrictions;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.score.features.custom.restrictions.RestrictionEnum;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;

public class Restrictions1v8Events implements Listener {

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerTryToDropItemEvent2(PlayerPickupItemEvent e) {
        Player p = e.getPlayer();
        ItemStack itemS = p.getItemOnCursor();

        if (itemS == null) return;

        ExecutableItemObject ei = new ExecutableItemObject(itemS);
        if (!ei.isValid()) return;

        ExecutableItem infoItem = ei.getConfig();

        // The flag turns true at the first empty slot, and the handler returns at the second. So 0
        // or 1 empty slots allow cancellation, while 2 or more let the pickup proceed.
        boolean hasMoreThanOneNullSlot = false;
        for (ItemStack i : p.getInventory().getStorageContents()) {
            if (i == null) {
                if (hasMoreThanOneNullSlot)
                    return;
                else hasMoreThanOneNullSlot = true;
            }
        }

        if (infoItem.getRestrictions().is(RestrictionEnum.CANCEL_DROP))
            e.setCancelled(true);
    }

}
