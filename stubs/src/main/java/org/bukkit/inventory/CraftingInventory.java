// Stand-in for the Bukkit API's CraftingInventory: the result in slot 0, then the grid.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.event.inventory.InventoryType;

public class CraftingInventory extends Inventory {

    public CraftingInventory(InventoryHolder holder, InventoryType type, int size, String title) {
        super(holder, type, size, title);
    }

    public ItemStack[] getMatrix() {
        return Arrays.copyOfRange(getContents(), 1, getSize());
    }
}
