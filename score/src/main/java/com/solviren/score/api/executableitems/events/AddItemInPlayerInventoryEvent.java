package com.solviren.score.api.executableitems.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * Called when a plugin puts an item into a player's inventory itself (not through a click or a
 * pickup): the item and the slot it went to.
 */
public class AddItemInPlayerInventoryEvent extends Event {

    private final Player player;
    private final ItemStack item;
    private final int slot;

    public AddItemInPlayerInventoryEvent(Player player, ItemStack item, int slot) {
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
