// Stand-in for the Bukkit API's InventoryMoveItemEvent: a hopper or the like moves an item between inventories.
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * getItem returns the stored stack itself, unlike Bukkit's, which returns a copy, and there is no
 * setItem or getInitiator.
 */
public class InventoryMoveItemEvent extends Event implements Cancellable {

    private final Inventory source;
    private final Inventory destination;
    private final ItemStack item;
    private boolean cancelled;

    public InventoryMoveItemEvent(Inventory source, Inventory destination, ItemStack item) {
        super();
        this.source = source;
        this.destination = destination;
        this.item = item;
    }

    public Inventory getSource() {
        return source;
    }

    public Inventory getDestination() {
        return destination;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
