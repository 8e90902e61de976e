package com.solviren.score.screen.internal;

import com.solviren.score.screen.CloseReason;
import com.solviren.score.screen.ScreenInput;
import com.solviren.score.screen.Screens;
import com.solviren.score.utils.backward_compatibility.SnapshotUtils;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * The event half of the chest screens: inventory clicks/drags/closes on a
 * {@link ChestScreenGui}, plus quit cleanup.
 */
public final class ScreenListener implements Listener {

    private static ChestScreenGui gui(Inventory inv) {
        if (inv == null) return null;
        InventoryHolder h = SnapshotUtils.getHolderNoSnapshot(inv);
        return h instanceof ChestScreenGui ? (ChestScreenGui) h : null;
    }

    /**
     * LOWEST priority puts the cancel in place before listeners at higher priorities see the
     * click.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onClick(InventoryClickEvent e) {
        ChestScreenGui gui = gui(e.getView().getTopInventory());
        if (gui == null) return;
        // with a screen on top, no item may move in either inventory.
        e.setCancelled(true);
        if (!(e.getWhoClicked() instanceof Player)) return;
        // only a click inside the top inventory reaches the session.
        if (e.getClickedInventory() == null || e.getClickedInventory() != e.getView().getTopInventory()) return;
        String widget = gui.widgetAt(e.getSlot());
        if (widget == null) return; // decoration or background
        ChestScreenSession s = gui.getSession();
        if (!s.isOpen()) return;
        s.dispatch(new ScreenInput.Click(widget, e.isRightClick(), e.isShiftClick()));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrag(InventoryDragEvent e) {
        if (gui(e.getView().getTopInventory()) != null) e.setCancelled(true);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        ChestScreenGui gui = gui(e.getInventory());
        if (gui == null) return;
        ChestScreenSession s = gui.getSession();
        // Closes made by the session's own dispose must not end it a second time.
        if (s.closingByCode) return; // closed by the session itself
        // If the player already moved to another screen, the old inventory closing must not end
        // the new session.
        if (Screens.get((Player) e.getPlayer()) == s) {
            // PLAYER only while this session is still the player's current one.
            Screens.close((Player) e.getPlayer(), CloseReason.PLAYER);
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // QUIT makes the chest session skip closeInventory, since the inventory is closing anyway.
        Screens.close(e.getPlayer(), CloseReason.QUIT);
    }
}
