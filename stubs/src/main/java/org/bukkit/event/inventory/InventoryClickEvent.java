// Stand-in for the Bukkit API's InventoryClickEvent: a click on a slot of an open view. Raw slots
// number the top inventory's slots first, then the player's 27 storage slots (their slots 9-35),
// then the hotbar (0-8).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final ClickType click;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    /** The inventory the raw slot is in. */
    public Inventory getClickedInventory() {
        return rawSlot < transaction.getTopInventory().getSize() ? transaction.getTopInventory() : transaction.getBottomInventory();
    }

    /** The slot's index in the clicked inventory. */
    public int getSlot() {
        int top = transaction.getTopInventory().getSize();
        if (rawSlot < top) {
            return rawSlot;
        }
        int r = rawSlot - top;
        return r < 27 ? r + 9 : r - 27;
    }

    public boolean isRightClick() {
        return click.isRightClick();
    }

    public boolean isShiftClick() {
        return click.isShiftClick();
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
