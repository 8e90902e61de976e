package com.solviren.executableitems.events;

import com.solviren.score.utils.messages.SendMessage;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.InventoryClickEvent;

/**
 * Fired when a player pickup an item from the ground
 * We use it to limit the quantity of ExecutableItems
 * Used on versions above 1.11. Both handlers delegate to the static methods of
 * PlayerPickupLimit1v8, so the pickup rules are shared across versions.
 */
public class PlayerPickupLimit implements Listener {

    private static SendMessage sm = new SendMessage();

    public PlayerPickupLimit() {
    }

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void playerPickup(EntityPickupItemEvent e) {
        // EntityPickupItemEvent also fires for non-player entities. Those pickups are left
        // untouched.
        if(!(e.getEntity() instanceof Player)) return;
        Player p = (Player) e.getEntity();

        // The event is passed twice: once to be cancelled and once as the Event handed to
        // listeners.
        PlayerPickupLimit1v8.onPickup(p,e.getItem(),e,e);
   }

    /**
     * Default priority and ignoreCancelled false, so this also runs for clicks that are already
     * cancelled.
     */
    @EventHandler
    public void onplayerTransferInventory(InventoryClickEvent e) {
        // Shares the click-limit check with the 1.8 listener.
        PlayerPickupLimit1v8.onInvTransfer(e);
    }
}
