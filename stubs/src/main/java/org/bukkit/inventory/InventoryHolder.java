// Stand-in for the Bukkit API's InventoryHolder: what owns an inventory (a player, a block, a GUI).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
