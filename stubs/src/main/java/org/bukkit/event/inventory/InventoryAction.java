// Stand-in for the Bukkit API's InventoryAction: what a click in an inventory does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    NOTHING, PICKUP_ALL, PLACE_ALL, PLACE_ONE, PLACE_SOME, SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP,
    HOTBAR_MOVE_AND_READD, COLLECT_TO_CURSOR
}
