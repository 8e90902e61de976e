package com.solviren.score.api.executableitems.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Called when an executable item leaves a player's inventory because it was used up: the item as
 * it was before, and the slot it was in.
 */
public class RemoveItemInPlayerInventoryEvent extends Event {

    private final Player player;
    private final ItemStack item;
    private final int slot;

    public RemoveItemInPlayerInventoryEvent(Player player, ItemStack item, int slot) {
        this.player = player;
        this.item = item;
        this.slot = slot;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItem() {
        return item;
    }

    public int getSlot() {
        return slot;
    }
}
