/*
 * Two Bukkit listeners enforce restrictions taken from an executable item's configuration. The
 * first cancels a player's item pickup when the item on their cursor carries CANCEL_DROP and their
 * storage has at most one empty slot. The second cancels a hand swap when either hand holds an
 * item with CANCEL_SWAPHAND or LOCKED_INVENTORY. Both wrap the stack in ExecutableItemObject and
 * read restrictions only after isValid() passes.
 */
package com.solviren.executableitems.events.restrictions;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.score.features.custom.restrictions.RestrictionEnum;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;

public class Restrictions1v8PlusEvents implements Listener {

    /**
     * LOW priority runs before most other handlers, and already-cancelled pickups are skipped;
     * non-player entities return at once.
     */
    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void onPlayerTryToDropItemEvent2(EntityPickupItemEvent e){
        if(!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();

        // The check uses the stack held on the cursor, not the item being picked up.
        ItemStack itemS = p.getItemOnCursor();

        if(itemS == null) return;

        ExecutableItemObject ei = new ExecutableItemObject(itemS);
        if(!ei.isValid()) return;
        ExecutableItem infoItem = ei.getConfig();

        // Only restrict when at most one storage slot is still empty
        boolean hasMoreThanOneNullSlot = false;
        // The flag turns true at the first null slot, so a second null slot returns early: with 3
        // empty slots the method leaves at the second, while with 0 or 1 it goes on to the
        // restriction check.
        for(ItemStack item : p.getInventory().getStorageContents()){
            if(item == null) {
                if(hasMoreThanOneNullSlot) return;
                hasMoreThanOneNullSlot = true;
            }
        }
        if(infoItem.getRestrictions().is(RestrictionEnum.CANCEL_DROP))
            e.setCancelled(true);
    }

    @EventHandler
    public void onPlayerSwapHandItemsEvent(PlayerSwapHandItemsEvent e){
        ItemStack item = e.getMainHandItem();
        ExecutableItemObject ei = new ExecutableItemObject(item);
        // The main hand is checked first, and either restriction alone cancels the swap; the
        // return skips the off-hand check.
        if(ei.isValid() && (ei.getConfig().getRestrictions().is(RestrictionEnum.CANCEL_SWAPHAND) || ei.getConfig().getRestrictions().is(RestrictionEnum.LOCKED_INVENTORY))) {
            e.setCancelled(true);
            return;
        }

        // The off hand gets the same test, so a restricted item in either hand blocks the swap.
        item = e.getOffHandItem();
        ei = new ExecutableItemObject(item);
        if(ei.isValid() && (ei.getConfig().getRestrictions().is(RestrictionEnum.CANCEL_SWAPHAND) || ei.getConfig().getRestrictions().is(RestrictionEnum.LOCKED_INVENTORY))) {
            e.setCancelled(true);
            return;
        }
    }
}
