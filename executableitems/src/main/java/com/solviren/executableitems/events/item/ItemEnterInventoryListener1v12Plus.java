/*
 * Carries the same inventory-click handling as ItemEnterInventoryListener, firing through its
 * static activeItemEnterInventory with the slot each item lands in. It also handles
 * PlayerSwapHandItemsEvent, where the main-hand and offhand items trade places.
 * AddItemInPlayerInventoryEvent is forwarded unchanged. The constructor and getInstance share this
 * class's own static instance field, separate from the one in ItemEnterInventoryListener.
 */
package com.solviren.executableitems.events.item;

import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.api.executableitems.events.AddItemInPlayerInventoryEvent;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class ItemEnterInventoryListener1v12Plus implements Listener {

	/**
	 * Each construction replaces the static instance.
	 */
	public ItemEnterInventoryListener1v12Plus() {
		instance = this;
	}

	/**
	 * Runs late and skips cancelled clicks, so only clicks that go through fire items.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onInventoryClickEvent(InventoryClickEvent e) {

		InventoryAction action = e.getAction();
		ClickType clickType = e.getClick();

		if (!(e.getWhoClicked() instanceof Player)) {
			return;
		}

		SolvirenDev.testMsg("Action >> " + e.getAction(), false);

		Player p = (Player) e.getWhoClicked();

		// A player holding the top inventory takes the place of the clicker for all slots below.
		if (e.getInventory().getHolder() instanceof Player) {
			p = (Player) e.getInventory().getHolder();
		}

		// Clicks outside the window have no clicked inventory and end here, before any type check.
		if (e.getClickedInventory() == null) {
			return;
		}

		SolvirenDev.testMsg("InventoryClickEvent >> " + e.getClickedInventory().getType(), false);
		SolvirenDev.testMsg("INVENTORY: " + e.getInventory().getType(), false);

		// If player click in its inventory
		if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
			// Inside the player inventory, both the clicked and hotbar items stay in it: the clicked
			// item fires with hotbar slot n, the hotbar item with the clicked slot.
			if (action.equals(InventoryAction.HOTBAR_SWAP) || action.equals(InventoryAction.HOTBAR_MOVE_AND_READD)) {

				if (clickType.equals(ClickType.NUMBER_KEY)) {
					int n = e.getHotbarButton();
					ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), n, p, e);
					ItemEnterInventoryListener.activeItemEnterInventory(p.getInventory().getItem(n), e.getSlot(), p, e);
				}
			}
		} else {
			// From another container only the clicked item enters the player inventory, at hotbar
			// slot n.
			if (action.equals(InventoryAction.HOTBAR_SWAP) || action.equals(InventoryAction.HOTBAR_MOVE_AND_READD)) {
				if (clickType.equals(ClickType.NUMBER_KEY)) {
					int n = e.getHotbarButton();
					ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), n, p, e);
				}
			}
		}

		// if the cursor item is placed in the player inventory
		if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
			List<InventoryAction> actionList = new ArrayList<InventoryAction>();
			actionList.add(InventoryAction.PLACE_ONE);
			actionList.add(InventoryAction.PLACE_SOME);
			actionList.add(InventoryAction.PLACE_ALL);
			// SWAP_WITH_CURSOR leaves the cursor item in the clicked slot, so it counts as
			// entering.
			actionList.add(InventoryAction.SWAP_WITH_CURSOR);

			if (actionList.contains(action)) {
				ItemEnterInventoryListener.activeItemEnterInventory(e.getCursor(), e.getSlot(), p, e);
			}
		} else if (e.getClickedInventory().getType().equals(InventoryType.DISPENSER)) {
			if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
				// Predicted landing slot for a shift-click out of a dispenser: hotbar 8 down to 0,
				// then rows 35..27, 26..18 and 17..9; -1 means none was found.
				int emptySlot = -1;
				PlayerInventory inv = p.getInventory();
				for (int j = 8; j >= 0; j--) {
					SolvirenDev.testMsg("j: " + j, true);
					if (inv.getItem(j) == null) {
						emptySlot = j;
						break;
					}
				}
				if (emptySlot == -1) {
					for (int i = 3; i >= 1; i--) {
						for (int j = 9 * (i + 1) - 1; j > (9 * i) - 1; j--) {
							SolvirenDev.testMsg("j: " + j, true);
							if (inv.getItem(j) == null) {
								emptySlot = j;
								break;
							}
						}
						if (emptySlot != -1)
							break;
					}
				}

				// A player inventory with no null slot fires nothing.
				if (emptySlot == -1)
					return;

				ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), emptySlot, p, e);
			}
		} else {

			if (e.getClickedInventory().getType().equals(InventoryType.ANVIL)
					|| e.getClickedInventory().getType().equals(InventoryType.CRAFTING)) {
				if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
					// Anvil and crafting shift-clicks search storage slots 9..35 upward before
					// hotbar slots 0..8.
					int emptySlot = -1;
					PlayerInventory inv = p.getInventory();
					for (int j = 9; j < 36; j++) {
						SolvirenDev.testMsg("j: " + j, true);
						if (inv.getItem(j) == null) {
							emptySlot = j;
							break;
						}
					}
					if (emptySlot == -1) {
						for (int j = 0; j < 9; j++) {
							SolvirenDev.testMsg("j: " + j, true);
							if (inv.getItem(j) == null) {
								emptySlot = j;
								break;
							}
						}
					}
					if (emptySlot == -1)
						return;
					ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), emptySlot, p, e);
				}

			} else {
				if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
					// When the inventory is full, firstEmpty gives -1: then, as above, nothing
					// fires.
					if (p.getInventory().firstEmpty() == -1)
						return;
					ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), p.getInventory().firstEmpty(), p, e);
				}
			}

		}

		// Clicked item moves to offhand slot 40. The old offhand item moves to the clicked slot,
		// which keeps it in the player inventory only when the slot is one of it.
		if (!SCore.is1v12Less() && clickType.equals(ClickType.SWAP_OFFHAND)) {

			// Captured while the old offhand item is still in place.
			ItemStack offHandItem = p.getInventory().getItemInOffHand();

			ItemEnterInventoryListener.activeItemEnterInventory(e.getCurrentItem(), 40, p, e);
			// Skipped when the clicked slot belongs to another inventory, where the old offhand
			// item leaves the player inventory.
			if (e.getClickedInventory().getType().equals(InventoryType.PLAYER))
				ItemEnterInventoryListener.activeItemEnterInventory(offHandItem, e.getSlot(), p, e);

		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onPlayerSwapHandItemsEvent(PlayerSwapHandItemsEvent e) {
		Player p = e.getPlayer();

		// Read from the inventory while the hands still hold their old items, since this
		// cancellable event comes before the swap.
		ItemStack offHandItem = p.getInventory().getItemInOffHand();
		
		// The main-hand item moves to slot 40, the offhand.
		ItemEnterInventoryListener.activeItemEnterInventory(p.getInventory().getItem(p.getInventory().getHeldItemSlot()), 40, p, e);
		// The old offhand item moves to the held slot, which makes activeItemInventoryOption set
		// forceMainHand.
		ItemEnterInventoryListener.activeItemEnterInventory(offHandItem, p.getInventory().getHeldItemSlot(), p, e);		
	}

	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onAddItemInPlayerInventoryEvent(AddItemInPlayerInventoryEvent e) {
		// Forwards the item, slot and player as the event carries them.
		ItemEnterInventoryListener.activeItemEnterInventory(e.getItem(), e.getSlot(), e.getPlayer(), e);
	}

	/**
	 * Separate from ItemEnterInventoryListener.instance; written by the constructor and by
	 * getInstance.
	 */
	public static ItemEnterInventoryListener1v12Plus instance;

	public static ItemEnterInventoryListener1v12Plus getInstance() {
		// Built lazily only when no instance exists yet.
		if (instance == null) {
			instance = new ItemEnterInventoryListener1v12Plus();
		}
		return instance;
	}
}
