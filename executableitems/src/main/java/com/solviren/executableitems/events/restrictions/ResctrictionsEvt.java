/*
 * Blocks actions on items that ExecutableItemObject recognises, following the RestrictionEnum
 * flags in each item's config. Every handler wraps the ItemStack involved, returns early when
 * isValid() is false, then reads getConfig().getRestrictions() and cancels the event when a
 * matching flag is set. Player inventory clicks and hopper transfers both go through doCancel,
 * which picks the flag from the inventory type. SCore version checks decide which inventory types,
 * hand slots and inventory APIs are used on the running server. The debug field is passed as the
 * on/off switch to each SolvirenDev.testMsg trace call.
 */
package com.solviren.executableitems.events.restrictions;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.events.player.custom.PlayerInventoryClickEvent;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.executableitems.manager.ExecutableItemsManager;
import com.solviren.executableitems.usedapi.CustomCraftingHook;
import com.solviren.score.SCore;
import com.solviren.score.SolvirenDev;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.custom.restrictions.RestrictionEnum;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.strings.StringConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Horse;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Llama;
import org.bukkit.entity.Mule;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.inventory.AbstractHorseInventory;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class ResctrictionsEvt implements Listener {

    /**
     * Used by the craft handler to send the cancel-craft message to the crafting player.
     */
    public SendMessage sm = new SendMessage();
    /**
     * Passed as the switch to each testMsg call in this class; it is false and nothing in this
     * class changes it.
     */
    private boolean debug = false;

    /**
     * LOWEST priority makes this run before listeners at higher priorities. Cancelling keeps the
     * item in the player's inventory when CANCEL_DROP is set.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerDropItemEvent(PlayerDropItemEvent e) {
        ItemStack item = e.getItemDrop().getItemStack();

        ExecutableItemObject ei = new ExecutableItemObject(item);
        if (!ei.isValid()) return;

        if (ei.getConfig().getRestrictions().is(RestrictionEnum.CANCEL_DROP))
            e.setCancelled(true);
    }

    /**
     * Runs at HIGH priority after onItemMoveInventory (NORMAL). ignoreCancelled skips clicks that
     * are already cancelled. Only two actions are inspected, and each applies CANCEL_DROP only
     * when the player's inventory has little or no free space.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerTryToDropItemEvent(InventoryClickEvent e) {

        if (!(e.getWhoClicked() instanceof Player))
            return;
        Player p = (Player) e.getWhoClicked();

        InventoryAction iAction = e.getAction();

        // Swapping the clicked item with the cursor is only blocked when the inventory has no
        // empty slot at all.
        if (iAction.equals(InventoryAction.SWAP_WITH_CURSOR)) {
            ItemStack itemS = e.getCurrentItem();

            if (itemS == null) return;

            ExecutableItemObject ei = new ExecutableItemObject(itemS);
            if (!ei.isValid()) return;

            ExecutableItem infoItem = ei.getConfig();

            // One null slot ends the handler, so cancellation needs every scanned slot to be
            // filled. Servers up to 1.11 scan getContents(); newer servers scan
            // getStorageContents().
            if (SCore.is1v11Less()) {
                for (ItemStack i : p.getInventory().getContents()) {
                    if (i == null)
                        return;
                }
            } else {
                for (ItemStack i : p.getInventory().getStorageContents()) {
                    if (i == null) {
                        return;
                    }
                }
            }

            if (infoItem.getRestrictions().is(RestrictionEnum.CANCEL_DROP))
                e.setCancelled(true);

        } else if (iAction.equals(InventoryAction.MOVE_TO_OTHER_INVENTORY)) {
            ItemStack itemS = e.getCurrentItem();

            if (itemS == null) return;

            ExecutableItemObject ei = new ExecutableItemObject(itemS);
            if (!ei.isValid()) return;

            ExecutableItem infoItem = ei.getConfig();

            // Despite its name, the flag becomes true at the first empty slot, and the handler
            // returns at the second. Example: 0 empty slots leaves it false and the click is
            // cancelled; 1 empty slot sets it true and the click is still cancelled; 2 empty slots
            // return before any check.
            boolean moreThanOneSlotEmpty = false;
            for (ItemStack i : p.getInventory().getStorageContents()) {
                if (i == null) {
                    if (moreThanOneSlotEmpty)
                        return;
                    else moreThanOneSlotEmpty = true;
                }
            }

            if (infoItem.getRestrictions().is(RestrictionEnum.CANCEL_DROP))
                e.setCancelled(true);
        }
    }

    /**
     * Right-clicking a flower pot with the item is handled here under CANCEL_PLACE rather than
     * through onBlockPlace.
     */
    @EventHandler
    public void onPlayerInteractEvent(PlayerInteractEvent e) {
        ItemStack item = e.getItem();
        ExecutableItemObject ei = new ExecutableItemObject(item);
        if (!ei.isValid()) return;

        ExecutableItem infoItem = ei.getConfig();

        if (e.hasBlock() && e.getClickedBlock().getType().equals(Material.FLOWER_POT) && infoItem.getRestrictions().is(RestrictionEnum.CANCEL_PLACE))
            e.setCancelled(true);

    }

    @EventHandler
    public void onBlockPlace(BlockPlaceEvent e) {
        ItemStack item = e.getItemInHand();
        ExecutableItemObject ei = new ExecutableItemObject(item);
        if (!ei.isValid()) return;

        ExecutableItem infoItem = ei.getConfig();

        // Tools are detected by substrings of the material name. IRON_SHOVEL matches "SHOVEL".
        // Each axe tier is spelled out, so WOODEN_PICKAXE does not match "WOODEN_AXE". Flint and
        // steel also counts as a tool.
        boolean haveInteraction = false;
        if (item.getType().toString().contains("SHOVEL")) {
            haveInteraction = true;
        } else if (item.getType().toString().contains("WOODEN_AXE") || item.getType().toString().contains("STONE_AXE") || item.getType().toString().contains("IRON_AXE")
                || item.getType().toString().contains("GOLDEN_AXE") || item.getType().toString().contains("DIAMOND_AXE") || item.getType().toString().contains("NETHERITE_AXE")) {
            haveInteraction = true;
        } else if (item.getType().toString().contains("HOE")) {
            haveInteraction = true;
        } else if (item.getType().toString().contains("FLINT_AND_STEEL")) {
            haveInteraction = true;
        }

        boolean cancelInteractions = infoItem.getRestrictions().is(RestrictionEnum.CANCEL_TOOL_INTERACTIONS);

        // A tool with CANCEL_TOOL_INTERACTIONS is cancelled and still reaches the CANCEL_PLACE
        // check. A tool without that flag returns here, so CANCEL_PLACE has no effect on tools.
        // Non-tools skip both branches and go straight to CANCEL_PLACE.
        if (cancelInteractions && haveInteraction)
            e.setCancelled(true);
        else if (!cancelInteractions && haveInteraction)
            return;

        if (infoItem.getRestrictions().is(RestrictionEnum.CANCEL_PLACE))
            e.setCancelled(true);

    }

    /**
     * Handles the taking of a craft result. It checks every slot of the crafting matrix. The loop
     * does not stop after cancelling, so one message is sent for each restricted ingredient.
     */
    @EventHandler
    public void onPrepareCraft(CraftItemEvent e) {

        for (ItemStack item : e.getInventory().getMatrix()) {
            ExecutableItemObject ei = new ExecutableItemObject(item);
            if (!ei.isValid()) continue;

            ExecutableItem config = ei.getConfig();

            boolean cancelCraft = config.getRestrictions().is(RestrictionEnum.CANCEL_CRAFT);
            boolean cancelAllCraft = config.getRestrictions().is(RestrictionEnum.CANCEL_ALL_CRAFT);

            // Ingredients with neither craft flag do not affect the craft.
            if (!cancelCraft && !cancelAllCraft) continue;

            // With CANCEL_CRAFT set, recipes that CustomCraftingHook reports as custom are
            // allowed. An ingredient carrying only CANCEL_ALL_CRAFT cancels those recipes too.
            if (config.getRestrictions().is(RestrictionEnum.CANCEL_CRAFT) && CustomCraftingHook.isCustomCraft(e))
                continue;

            e.setCancelled(true);
            sm.sendMessage(e.getView().getPlayer(), MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.CANCEL_CRAFT));
        }
    }

    ////////////////////////////////////
    // INVENTORY RESTRICTION
    ///////////////////////////////////

    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onItemMoveInventory(InventoryClickEvent e) {
        SolvirenDev.testMsg(" >>>>> " + e.getInventory().getType(), debug);

        // Non-player clickers are ignored because the checks below need the player's inventory and
        // game mode.
        if (!(e.getWhoClicked() instanceof Player))
            return;
        Player p = (Player) e.getWhoClicked();

        // The view type is used, so a click in the player's own half of a chest view still counts
        // as CHEST.
        InventoryType iType = e.getView().getType();

        InventoryAction iAction = e.getAction();
        ClickType clickType = e.getClick();

        SolvirenDev.testMsg(">>> Action : " + iAction, debug);
        ////////////////////////////////////////////
        // COLLECT TO CURSOR
        ///////////////////////////////////////////

        /*
         * This action occurs when a player double-clicks, gathering all items matching
         * the item on their cursor into a stack.
         */
        if (iAction.equals(InventoryAction.COLLECT_TO_CURSOR)) {
            // A double-click gathers matching stacks onto the cursor. Items with disable-stack
            // enabled cannot be gathered this way. The handler returns afterwards either way, so
            // no other restriction is checked for this action.
            ItemStack itemC = e.getCursor();

            if (itemC == null) return;

            ExecutableItemObject ei = new ExecutableItemObject(itemC);
            if (!ei.isValid()) return;

            ExecutableItem infoItem = ei.getConfig();

            if (infoItem.getDisableStack().getValue())
                e.setCancelled(true);

            return;
        }
        SolvirenDev.testMsg(">>> Action : 2", debug);
        ////////////////////////////////////////////
        // NORMAL CLICK
        ///////////////////////////////////////////
        ItemStack item;
        // In anvil and enchanting views, a number-key press moves the hotbar item into the clicked
        // slot, so the hotbar item is the one checked.
        if (iType.equals(InventoryType.ANVIL) || iType.equals(InventoryType.ENCHANTING)) {
            item = clickType.equals(ClickType.NUMBER_KEY) ? p.getInventory().getItem(e.getHotbarButton()) : e.getCurrentItem();
        } else {
            item = e.getCurrentItem();
        }

        ExecutableItemObject ei = new ExecutableItemObject(item);

        // Stays null when the clicked item is not an executable item; the null test below relies
        // on this.
        ExecutableItem infoItem = null;
        if (ei.isValid())
            infoItem = ei.getConfig();

        ////////////////////////////////////////////
        // HOT BAR
        ///////////////////////////////////////////

        ExecutableItem infoItem2 = null;
        ExecutableItemObject ei2 = null;

        // A second candidate comes from the item the click would swap in: the hotbar slot for a
        // number key, or the off-hand item for SWAP_OFFHAND on servers newer than 1.12.
        if (clickType.equals(ClickType.NUMBER_KEY)) {
            int n = e.getHotbarButton();
            ItemStack item2 = p.getInventory().getItem(n);

            ei2 = new ExecutableItemObject(item2);
            if (ei2.isValid()) {
                infoItem2 = ei2.getConfig();
            }
        } else if (!SCore.is1v12Less() && clickType.equals(ClickType.SWAP_OFFHAND)) {
            ItemStack item2 = p.getInventory().getItemInOffHand();

            ei2 = new ExecutableItemObject(item2);
            if (ei2.isValid()) {
                infoItem2 = ei2.getConfig();
            }
        }
        SolvirenDev.testMsg(">>> Action : 3", debug);
        if (infoItem == null && infoItem2 == null) return;

        // Creative-mode players bypass every inventory restriction in this handler.
        if (p.getGameMode() == GameMode.CREATIVE) return;
        SolvirenDev.testMsg(">>> Action : 4", debug);
        ////////////////////////////////////////
        // HOT BAR
        ///////////////////////////////////////

        if (clickType.equals(ClickType.NUMBER_KEY) || (!SCore.is1v12Less() && clickType.equals(ClickType.SWAP_OFFHAND))) {
            // Both the swapped-in item and the clicked item are passed to doCancel. doCancel only
            // ever cancels or denies, so a later call cannot undo an earlier cancellation.
            if (infoItem2 != null) {
                doCancel(e, e, iType, iAction, ei2, p);
            }
        }


        ////////////////////////////////////////
        // NORMAL
        ///////////////////////////////////////

        if (infoItem != null) {
            doCancel(e, e, iType, iAction, ei, p);
        }


    }

    /**
     * Maps the inventory type to a single restriction flag and cancels the event when the item has
     * that flag. For clicks, eventSource and e are the same event; for hopper moves they are the
     * same InventoryMoveItemEvent. p is only read in the anvil result branch, which is reached
     * only by click events, so a null player from the hopper path is never used.
     */
    public void doCancel(Event eventSource, Cancellable e, InventoryType iType, @Nullable InventoryAction action, ExecutableItemObject ei, @Nullable Player p) {
        ExecutableItem item = ei.getConfig();

        // These lists are rebuilt on each call. Their contents depend on the server version:
        // SHULKER_BOX is added on servers newer than 1.11, and BARREL on servers newer than 1.13.
        List<org.bukkit.event.inventory.InventoryType> cancelChest = new ArrayList<>();
        cancelChest.add(org.bukkit.event.inventory.InventoryType.CHEST);
        if (!SCore.is1v11Less())
            cancelChest.add(org.bukkit.event.inventory.InventoryType.SHULKER_BOX);
        cancelChest.add(org.bukkit.event.inventory.InventoryType.ENDER_CHEST);
        if (!SCore.is1v13Less())
            cancelChest.add(org.bukkit.event.inventory.InventoryType.BARREL);

        SolvirenDev.testMsg(">>> Action : 3.5", debug);
        List<org.bukkit.event.inventory.InventoryType> cancelFurnace = new ArrayList<>();
        cancelFurnace.add(org.bukkit.event.inventory.InventoryType.FURNACE);
        if (!SCore.is1v13Less()) {
            cancelFurnace.add(org.bukkit.event.inventory.InventoryType.BLAST_FURNACE);
            cancelFurnace.add(org.bukkit.event.inventory.InventoryType.SMOKER);
        }

        // LOCKED_INVENTORY overrides every other flag. The click is cancelled before
        // runInventoryClick receives it.
        if (item.getRestrictions().is(RestrictionEnum.LOCKED_INVENTORY)) {
            SolvirenDev.testMsg(">>> Action : 5", debug);
            e.setCancelled(true);
            if (e instanceof InventoryClickEvent)
                PlayerInventoryClickEvent.runInventoryClick((InventoryClickEvent) e);
            return;
        }

        // When the view reports CHEST but its top inventory is an AbstractHorseInventory,
        // CANCEL_HORSE is checked first. Without that flag, the click falls through to the chest
        // deposit check below.
        if (iType.equals(org.bukkit.event.inventory.InventoryType.CHEST) && eventSource instanceof InventoryClickEvent) {
            InventoryClickEvent event = (InventoryClickEvent) eventSource;
            if (event.getClickedInventory() != null && event.getInventory() instanceof AbstractHorseInventory && item.getRestrictions().is(RestrictionEnum.CANCEL_HORSE)) {
                e.setCancelled(true);
                return;
            }
        }

        // Each branch tests one flag for its inventory type and returns after cancelling. A type
        // without a matching flag falls through to the version-gated checks, which only match
        // other types.
        if (cancelChest.contains(iType)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_DEPOSIT_IN_CHEST)) {
                e.setCancelled(true);
                return;
            }
        } else if (cancelFurnace.contains(iType)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_DEPOSIT_IN_FURNACE)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.ANVIL)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_ANVIL)) {
                e.setCancelled(true);
                return;
            }

            if (e instanceof InventoryClickEvent) {
                InventoryClickEvent event = (InventoryClickEvent) e;
                if (event.getClickedInventory() instanceof AnvilInventory) {

                    // Only a click on the anvil's output is inspected. Slot 0 holds the item being
                    // worked on, and it is compared with the result.
                    if (event.getSlotType() == InventoryType.SlotType.RESULT) {
                        ItemStack result = event.getCurrentItem();
                        ItemStack input = event.getClickedInventory().getItem(0);
                        // An empty result or input slot has no meta to compare.
                        if (result == null || input == null || result.getItemMeta() == null || input.getItemMeta() == null) return;
                        // A rename is detected when the two display names differ after
                        // StringConverter.decoloredString. An enchant is detected only by a change
                        // in the number of enchantments: an input with 1 enchantment and a result
                        // with 2 is denied.
                        if (item.getRestrictions().is(RestrictionEnum.CANCEL_ACTION_RENAME_IN_ANVIL) && !StringConverter.decoloredString(result.getItemMeta().getDisplayName()).equals(StringConverter.decoloredString(input.getItemMeta().getDisplayName()))) {
                            event.setResult(Event.Result.DENY);
                            // The player's current level is written back unchanged after the deny.
                            // p is non-null here because only click events reach this branch.
                            p.setLevel(p.getLevel());
                            return;
                        } else if (item.getRestrictions().is(RestrictionEnum.CANCEL_ACTION_ENCHANT_IN_ANVIL) && result.getItemMeta().getEnchants().size() != input.getItemMeta().getEnchants().size()) {
                            event.setResult(Event.Result.DENY);
                            p.setLevel(p.getLevel());
                            return;
                        }
                    }
                }

            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.BREWING)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_BREWING)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.ENCHANTING)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_ENCHANT)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.BEACON)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_BEACON)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.DISPENSER)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_DISPENSER)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.DROPPER)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_DROPPER)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.HOPPER)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_HOPPER)) {
                e.setCancelled(true);
                return;
            }
        } else if (iType.equals(org.bukkit.event.inventory.InventoryType.MERCHANT)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_MERCHANT)) {
                e.setCancelled(true);
                return;
            }
        } else if (!SCore.is1v13Less() && !SCore.is1v14() && iType.equals(org.bukkit.event.inventory.InventoryType.SMITHING)) {
            if (item.getRestrictions().is(RestrictionEnum.CANCEL_SMITHING_TABLE)) {
                e.setCancelled(true);
                return;
            }
        }

        // These types are tested only on servers newer than 1.13. The block runs after the chain
        // above, which cannot match any of them.
        if (!SCore.is1v13Less()) {
            if (iType.equals(org.bukkit.event.inventory.InventoryType.GRINDSTONE)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_GRIND_STONE)) {
                    e.setCancelled(true);
                    return;
                }
            } else if (iType.equals(org.bukkit.event.inventory.InventoryType.STONECUTTER)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_STONE_CUTTER)) {
                    e.setCancelled(true);
                    return;
                }
            } else if (iType.equals(org.bukkit.event.inventory.InventoryType.CARTOGRAPHY)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_CARTOGRAPHY)) {
                    e.setCancelled(true);
                    return;
                }
            } else if (iType.equals(org.bukkit.event.inventory.InventoryType.LECTERN)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_LECTERN)) {
                    e.setCancelled(true);
                    return;
                }
            } else if (iType.equals(org.bukkit.event.inventory.InventoryType.LOOM)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_LOOM)) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
        // The composter check runs only on 1.17 and newer servers.
        if (SCore.is1v17Plus()) {
            if (iType.equals(org.bukkit.event.inventory.InventoryType.COMPOSTER)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_COMPOSTER)) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
        SolvirenDev.testMsg(">>> Action : 10", debug);

    }


    /**
     * Only transfers whose source is a hopper are checked, against the destination type. Example:
     * a restricted item moving from a hopper into a chest is blocked by CANCEL_DEPOSIT_IN_CHEST;
     * moving into a furnace is blocked by CANCEL_DEPOSIT_IN_FURNACE. LOCKED_INVENTORY also blocks
     * these moves.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onIInventoryMoveItemEvent(InventoryMoveItemEvent e) {
        InventoryType type = e.getSource().getType();

        if (type.equals(InventoryType.HOPPER)) {
            ItemStack item = e.getItem();
            ExecutableItemObject ei = new ExecutableItemObject(item);
            if (ei.isValid()) {
                doCancel(e, e, e.getDestination().getType(), null, ei, null);
            }
        }
    }

    @EventHandler
    public void onPlayerItemConsumeEvent(PlayerItemConsumeEvent e) {
        ItemStack item = e.getItem();

        ExecutableItemObject ei = new ExecutableItemObject(item);
        if (!ei.isValid()) return;

        ExecutableItem infoItem = ei.getConfig();

        if (infoItem.getRestrictions().is(RestrictionEnum.CANCEL_CONSUMPTION))
            e.setCancelled(true);

    }

    @EventHandler
    public void onPlayerInteractEntityEvent(PlayerInteractEntityEvent e) {
        // Collects the executable items held in either hand, keyed by their config, so that one
        // loop can check both hands.
        ExecutableItemsManager iM = ExecutableItemsManager.getInstance();
        Player p = e.getPlayer();

        Map<ExecutableItem, Map<ItemStack, Integer>> validItems = new HashMap<>();

        ItemStack itemHand;
        // Servers up to 1.11 read the single hand with getItemInHand().
        if (SCore.is1v11Less()) {
            itemHand = p.getItemInHand();
        } else {
            itemHand = p.getInventory().getItemInMainHand();
        }

        ExecutableItemObject ei = new ExecutableItemObject(itemHand);
        if (ei.isValid()) {
            Map<ItemStack, Integer> slot = new HashMap<>();
            // The value stored is the held slot index (40 for the off hand), and this method never
            // reads it.
            slot.put(itemHand, p.getInventory().getHeldItemSlot());
            validItems.put(ei.getConfig(), slot);
        }

        // The off-hand item must pass both the manager lookup and isValid(). The off hand is only
        // read on servers newer than 1.11.
        if (!SCore.is1v11Less() && iM.getExecutableItem(p.getInventory().getItemInOffHand()) != null) {
            ItemStack item = p.getInventory().getItemInOffHand();
            ExecutableItemObject ei2 = new ExecutableItemObject(item);
            if (ei2.isValid()) {
                Map<ItemStack, Integer> slot = new HashMap<>();
                slot.put(item, 40);
                validItems.put(ei2.getConfig(), slot);
            }
        }

        // A matching flag on any held item cancels the interaction. Llamas and mules use the same
        // CANCEL_HORSE flag as horses, but only on servers newer than 1.11.
        for (ExecutableItem item : validItems.keySet()) {

            if (e.getRightClicked() instanceof ItemFrame) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_ITEM_FRAME)) {
                    e.setCancelled(true);
                }
            } else if (e.getRightClicked() instanceof Horse) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_HORSE)) {
                    e.setCancelled(true);
                }
            } else if (!SCore.is1v11Less() && (e.getRightClicked() instanceof Llama || e.getRightClicked() instanceof Mule)) {
                if (item.getRestrictions().is(RestrictionEnum.CANCEL_HORSE)) {
                    e.setCancelled(true);
                }
            }
        }

    }

}
