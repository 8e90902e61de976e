/*
 * Works out, for each inventory click and each AddItemInPlayerInventoryEvent, which items end up
 * in the player inventory and at which slot, and fires EI_ENTER_IN_THE_PLAYER_INVENTORY for each
 * through activeItemEnterInventory. The click handler branches on the clicked inventory type and
 * the action: number-key hotbar swaps, placing the cursor item, shift-clicks out of a dispenser,
 * an anvil or crafting grid or any other container, and the offhand swap key. The static
 * activeItemInventoryOption, reached through activeItemEnterInventory also from
 * ItemEnterInventoryListener1v12Plus, drops null and air items and hands the item, slot and an
 * EventInfo to EventsManager. The constructor and getInstance share the static instance field.
 */
package com.solviren.executableitems.events.item;

import com.solviren.executableitems.events.EventsManager;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.api.executableitems.events.AddItemInPlayerInventoryEvent;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.bukkit.Material;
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
import org.bukkit.inventory.PlayerInventory;

public class ItemEnterInventoryListener implements Listener {

    /**
     * Each construction overwrites the static instance, so getInstance returns the most recently
     * built listener.
     */
    public ItemEnterInventoryListener() {
        instance = this;
    }

    /**
     * With HIGHEST priority and ignoreCancelled, the handler runs after lower-priority listeners
     * and not at all once one of them has cancelled the click, so no item fires for a click that
     * will not happen.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onInventoryClickEvent(InventoryClickEvent e) {
        SolvirenDev.testMsg("InventoryClickEvent", true);

        InventoryAction action = e.getAction();
        ClickType clickType = e.getClick();

        if (!(e.getWhoClicked() instanceof Player)) {
            return;
        }

        SolvirenDev.testMsg("Action >> " + e.getAction(), false);

        Player p = (Player) e.getWhoClicked();

        // When the top inventory's holder is a player, that holder replaces the clicker as the
        // player whose items and slots are used below.
        if (e.getInventory().getHolder() instanceof Player) {
            p = (Player) e.getInventory().getHolder();

            SolvirenDev.testMsg("HOLDER: " + p.getName(), false);
        }

        // A click outside any inventory window has no clicked inventory; every branch below reads
        // its type, so the handler stops here.
        if (e.getClickedInventory() == null) {
            SolvirenDev.testMsg("ClickedInventory is null", false);
            return;
        }

        SolvirenDev.testMsg("InventoryClickEvent >> " + e.getClickedInventory().getType(), false);
        SolvirenDev.testMsg("INVENTORY: " + e.getInventory().getType(), false);

        // If player click in its inventory
        if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
            // A number-key swap inside the player inventory keeps both items in it: the clicked
            // item fires with hotbar slot n, the hotbar item with the clicked slot.
            if (action.equals(InventoryAction.HOTBAR_SWAP) || action.equals(InventoryAction.HOTBAR_MOVE_AND_READD)) {
                if (clickType.equals(ClickType.NUMBER_KEY)) {
                    int n = e.getHotbarButton();
                    activeItemEnterInventory(e.getCurrentItem(), n, p, e);
                    activeItemEnterInventory(p.getInventory().getItem(n), e.getSlot(), p, e);
                }
            }
        } else {
            // In another container the number key moves the clicked item into hotbar slot n while
            // the hotbar item goes into the container, so only the first item fires.
            if (action.equals(InventoryAction.HOTBAR_SWAP) || action.equals(InventoryAction.HOTBAR_MOVE_AND_READD)) {
                SolvirenDev.testMsg("HOTBAR_SWAP > click: " + clickType, false);
                if (clickType.equals(ClickType.NUMBER_KEY)) {
                    int n = e.getHotbarButton();
                    activeItemEnterInventory(e.getCurrentItem(), n, p, e);
                }
            }
        }

        // if the cursor item is placed in the player inventory
        if (e.getClickedInventory().getType().equals(InventoryType.PLAYER)) {
            List<InventoryAction> actionList = new ArrayList<InventoryAction>();
            actionList.add(InventoryAction.PLACE_ONE);
            actionList.add(InventoryAction.PLACE_SOME);
            actionList.add(InventoryAction.PLACE_ALL);
            // SWAP_WITH_CURSOR also puts the cursor item into the clicked slot, so it fires like a
            // placement.
            actionList.add(InventoryAction.SWAP_WITH_CURSOR);

            if (actionList.contains(action)) {
                activeItemEnterInventory(e.getCursor(), e.getSlot(), p, e);
            }
        } else if (e.getClickedInventory().getType().equals(InventoryType.DISPENSER)) {
            // For a shift-click out of a dispenser the landing slot is taken as the first null
            // slot, hotbar first from 8 down to 0, then the storage rows from the bottom up.
            if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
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
                    // For i = 3, 2, 1 the inner loop runs j from 9*(i+1)-1 down to 9*i, giving
                    // 35..27, then 26..18, then 17..9; the outer break stops after the first row
                    // with a free slot.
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

                // With no null slot, nothing fires for this click.
                if (emptySlot == -1)
                    return;
                activeItemEnterInventory(e.getCurrentItem(), emptySlot, p, e);
            }
        } else {
            if (e.getClickedInventory().getType().equals(InventoryType.ANVIL)
                    || e.getClickedInventory().getType().equals(InventoryType.CRAFTING)) {
                if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
                    // From an anvil or crafting grid the search order differs: storage slots 9 to
                    // 35 upward, then hotbar 0 to 8.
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
                    activeItemEnterInventory(e.getCurrentItem(), emptySlot, p, e);
                }

            } else {
                if (action.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
                    // firstEmpty returns -1 when the inventory is full: then, as above, nothing
                    // fires.
                    if (p.getInventory().firstEmpty() == -1)
                        return;
                    // The item is taken to land in the first empty slot of the player inventory.
                    activeItemEnterInventory(e.getCurrentItem(), p.getInventory().firstEmpty(), p, e);
                }
            }

        }

        // Offhand swap key. The clicked item goes to slot 40, the offhand slot in the player
        // inventory numbering. The previous offhand item goes to the clicked slot, and so stays in
        // the player inventory only when that slot is one of it.
        if (!SCore.is1v12Less() && clickType.equals(ClickType.SWAP_OFFHAND)) {

            // Read while the old offhand item is still in place, since the click event runs before
            // the items move; this branch runs only when SCore.is1v12Less() is false.
            ItemStack offHandItem = p.getInventory().getItemInOffHand();

            activeItemEnterInventory(e.getCurrentItem(), 40, p, e);
            // Outside the player inventory the old offhand item goes into the container, so it
            // does not fire.
            if (e.getClickedInventory().getType().equals(InventoryType.PLAYER))
                activeItemEnterInventory(offHandItem, e.getSlot(), p, e);

        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onAddItemInPlayerInventoryEvent(AddItemInPlayerInventoryEvent e) {
        // The event already carries the item, slot and player, so they pass straight through.
        activeItemEnterInventory(e.getItem(), e.getSlot(), e.getPlayer(), e);
    }

    /**
     * Shortcut for the enter option; callers pass the player inventory slot the item lands in,
     * with 40 meaning the offhand.
     */
    public static void activeItemEnterInventory(ItemStack item, int slot, Player player, Event e) {
        activeItemInventoryOption(Option.EI_ENTER_IN_THE_PLAYER_INVENTORY, item, slot, player, e);
    }

    /** As activeItemEnterInventory, for the option given: EI_LEAVE_THE_PLAYER_INVENTORY with the slot the item left. */
    public static void activeItemInventoryOption(Option option, ItemStack item, int slot, Player player, Event e) {
        // Null and air items stop here, so callers may pass empty slots and cursors without
        // checking.
        if (item == null || item.getType().equals(Material.AIR))
            return;
        EventInfo eInfo = new EventInfo(e);
        // The player is set explicitly because it can differ from the one behind the event, as
        // with the holder swap in the click handler.
        eInfo.setPlayer(Optional.of(player));
        // A slot equal to the held slot (0 to 8) marks the activation as main hand, and slot 40
        // never matches. Example: pressing key 3 gives hotbar button 2; with held slot 2, the
        // clicked item fires with slot 2 and forceMainHand set.
        if (slot == player.getInventory().getHeldItemSlot()) {
            eInfo.setForceMainHand(true);
        }
        // Each call gets its own new empty list.
        EventsManager.getInstance().activeOptionForPlayerForItemStack(option, player,
                item, slot, eInfo, new ArrayList<>());
        SolvirenDev.testMsg(option + " > slot: " + slot + " item: " + item.getType(), false);
    }

    /**
     * Written by the constructor and by getInstance.
     */
    public static ItemEnterInventoryListener instance;

    public static ItemEnterInventoryListener getInstance() {
        // A listener is created here only when none was built yet.
        if (instance == null) {
            instance = new ItemEnterInventoryListener();
        }
        return instance;
    }
}
