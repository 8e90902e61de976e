// Stand-in for the Bukkit API's AnvilInventory: an anvil's inventory (two inputs, one result).
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AnvilInventory extends Inventory {

    public AnvilInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        super(holder, type, size, title);
    }
}
