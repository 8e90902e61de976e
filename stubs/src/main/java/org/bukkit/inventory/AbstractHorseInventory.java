// Stand-in for the Bukkit API's AbstractHorseInventory: the inventory of a horse, a llama or a mule.
package org.bukkit.inventory;

import org.bukkit.event.inventory.InventoryType;

public class AbstractHorseInventory extends Inventory {

    public AbstractHorseInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        super(holder, type, size, title);
    }
}
