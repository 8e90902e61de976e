package com.solviren.executableitems.events.inventory;

import com.solviren.executableitems.events.item.ItemEnterInventoryListener;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.api.executableitems.events.RemoveItemInPlayerInventoryEvent;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

/**
 * Listens to the inventory events that fire item activators: EI_LEAVE_THE_PLAYER_INVENTORY for the
 * items a click moves into another inventory, and for the items used up.
 */
public class InventoryEvt implements Listener {

    /**
     * The opposite of the enter listeners' rules: a shift-click from the player's inventory into the
     * open container, a number-key swap that sends hotbar slot n into it, and the cursor placed into it
     * (the cursor has no slot of the player's inventory: -1).
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClickEvent(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p) || e.getClickedInventory() == null) return;
        InventoryAction action = e.getAction();
        if (e.getClickedInventory().getType() == InventoryType.PLAYER) {
            if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY && e.getView().getTopInventory().getType() != InventoryType.CRAFTING)
                leave(e.getCurrentItem(), e.getSlot(), p, e);
        } else if (e.getClick() == ClickType.NUMBER_KEY && (action == InventoryAction.HOTBAR_SWAP || action == InventoryAction.HOTBAR_MOVE_AND_READD)) {
            leave(p.getInventory().getItem(e.getHotbarButton()), e.getHotbarButton(), p, e);
        } else if (List.of(InventoryAction.PLACE_ONE, InventoryAction.PLACE_SOME, InventoryAction.PLACE_ALL, InventoryAction.SWAP_WITH_CURSOR).contains(action)) {
            leave(e.getCursor(), -1, p, e);
        }
    }

    /** An item used up: the event carries it as it was, and the slot it was in. */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onRemoveItemInPlayerInventoryEvent(RemoveItemInPlayerInventoryEvent e) {
        leave(e.getItem(), e.getSlot(), e.getPlayer(), e);
    }

    /** Fires EI_LEAVE_THE_PLAYER_INVENTORY for the item, which left the slot. */
    public static void leave(ItemStack item, int slot, Player p, Event e) {
        ItemEnterInventoryListener.activeItemInventoryOption(Option.EI_LEAVE_THE_PLAYER_INVENTORY, item, slot, p, e);
    }
}
