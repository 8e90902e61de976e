// Stand-in for the Bukkit API's ItemDisplay: a display entity that draws an item.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class ItemDisplay extends Display {

    /** The way the item is drawn, as in a given place of the game (an inventory, an item frame). */
    public enum ItemDisplayTransform {
        GUI, FIXED
    }

    private ItemStack itemStack;
    private ItemDisplayTransform transform;

    public ItemDisplay(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public void setItemStack(ItemStack item) {
        this.itemStack = item;
    }

    public void setItemDisplayTransform(ItemDisplayTransform transform) {
        this.transform = transform;
    }
}
