// Stand-in for the Bukkit API's InventoryClickEvent: a click on a slot of an open view. Raw slots
// number the top inventory's slots first, then the player's 27 storage slots (their slots 9-35),
// then the hotbar (0-8).
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private final int rawSlot;
    private final ClickType click;
    private final int key;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click) {
        this(view, rawSlot, click, -1);
    }

    /** A NUMBER_KEY or SWAP_OFFHAND click: KEY is the hotbar slot (0-8) or the off hand's (40) swapped with the slot. */
    public InventoryClickEvent(InventoryView view, int rawSlot, ClickType click, int key) {
        super(view);
        this.rawSlot = rawSlot;
        this.click = click;
        this.key = key;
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

    public ClickType getClick() {
        return click;
    }

    public ItemStack getCurrentItem() {
        return getClickedInventory().getItem(getSlot());
    }

    public ItemStack getCursor() {
        return getWhoClicked().getItemOnCursor();
    }

    /** The number key pressed (0-8), -1 for any other click. */
    public int getHotbarButton() {
        return click == ClickType.NUMBER_KEY ? key : -1;
    }

    /** What the click does, from the click, the cursor and the slot's item. */
    public InventoryAction getAction() {
        boolean slot = getCurrentItem() != null;
        boolean cursor = getCursor().getType() != Material.AIR;
        if (key != -1) {
            return slot || getWhoClicked().getInventory().getItem(key) != null ? InventoryAction.HOTBAR_SWAP : InventoryAction.NOTHING;
        }
        if (click.isShiftClick()) {
            return slot ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.NOTHING;
        }
        if (slot && cursor) {
            return getCurrentItem().isSimilar(getCursor()) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        }
        return slot ? InventoryAction.PICKUP_ALL : cursor ? InventoryAction.PLACE_ALL : InventoryAction.NOTHING;
    }

    /** A player's hotbar or other storage slot, or a slot of the top inventory. */
    public InventoryType.SlotType getSlotType() {
        if (rawSlot >= transaction.getTopInventory().getSize()) {
            return getSlot() < 9 ? InventoryType.SlotType.QUICKBAR : InventoryType.SlotType.CONTAINER;
        }
        InventoryType type = transaction.getType();
        return type == InventoryType.ANVIL && rawSlot == 2 || type == InventoryType.WORKBENCH && rawSlot == 0
                ? InventoryType.SlotType.RESULT : InventoryType.SlotType.CONTAINER;
    }

    /** DENY cancels the click. */
    public void setResult(Event.Result result) {
        cancelled = result == Event.Result.DENY;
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
