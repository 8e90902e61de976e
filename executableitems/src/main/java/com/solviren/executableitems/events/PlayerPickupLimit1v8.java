/*
 * Caps how many executable item units a player may hold, both when picking items off the ground
 * and when clicking them out of another inventory. The listener methods only forward to the static
 * onPickup and onInvTransfer, which other listeners call too. onPickup cancels the vanilla pickup
 * and moves the stack in one unit at a time, running pickup activators and the
 * item-enter-inventory hook per unit. It then records the pickup with CoreProtect when present,
 * removes or re-drops what is left, and plays the pickup sound.
 */
package com.solviren.executableitems.events;

import com.bgsoftware.wildstacker.api.WildStackerAPI;
import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.configs.GeneralConfig;
import com.solviren.executableitems.configs.Message;
import com.solviren.executableitems.events.item.ItemEnterInventoryListener;
import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.SCore;
import com.solviren.score.commands.runnable.CommandsHandler;
import com.solviren.score.configs.messages.MessageMain;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.usedapi.MyCoreProtectAPI;
import com.solviren.score.utils.messages.SendMessage;
import com.solviren.score.utils.strings.StringConverter;

import java.util.Optional;

import org.bukkit.Sound;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Fired when a player pickup an item from the ground
 * We use it to limit the quantity of ExecutableItems
 */
public class PlayerPickupLimit1v8 implements Listener {

    private static SendMessage sm = new SendMessage();

    // for version 1.8
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void playerPickup(PlayerPickupItemEvent e) {

        Player p = e.getPlayer();

        // The event is passed twice: once as the Cancellable to cancel, once as the Event handed
        // to the item-enter-inventory hook.
        onPickup(p,e.getItem(),e,e);
    }

    @EventHandler
    public void onplayerTransferInventory(InventoryClickEvent e) {
        onInvTransfer(e);

    }

    /**
     * Cancels a click on an executable stack in a non-player inventory when the player's held
     * executable units plus that stack would exceed the limit. Example: limit 64, 60 held, clicked
     * stack of 5 gives 65 > 64, so the click is cancelled and the limit message sent.
     */
    public static void onInvTransfer(InventoryClickEvent e){
        Inventory inv = null;
        // If reading the clicked inventory throws, the click is left unchecked.
        try {
            inv = e.getClickedInventory();
        } catch (Exception ex) {

            return;
        }

        if (!(e.getWhoClicked() instanceof Player) || inv == null) return;

        Player p = ((Player) e.getWhoClicked());
        // The clicked slot's item is the one that enters the player's inventory, also on a
        // number-key click (the hotbar item leaves into the clicked slot).
        ItemStack itemP = e.getCurrentItem();

        ExecutableItemObject ei = new ExecutableItemObject(itemP);
        if (!ei.isValid()) return;

        if (inv.getType() != InventoryType.PLAYER) {
            int cpt = 0;
            int limit = GeneralConfig.getInstance().getPickupLimit();

            // -1 means no limit. The count and the check sit in the else branch, so nothing is
            // cancelled.
            if (limit == -1) limit = 100000;
            else {
                // Unlike onPickup, the item on the cursor is not counted here.
                for (ItemStack item : p.getInventory().getContents()) {
                    if (item == null) continue;
                    if (new ExecutableItemObject(item).isValid()) cpt += item.getAmount();
                }

                if (itemP == null) return;
                if ((cpt + itemP.getAmount() > limit)) {
                    e.setCancelled(true);

                    sm.sendMessage(p, StringConverter.coloredString(MessageMain.getInstance().getMessage(ExecutableItems.plugin, Message.PICKUP_LIMIT_MESSAGE)).replaceAll("%limit%", "" + GeneralConfig.getInstance().getPickupLimit()));

                }
            }
        }
    }

    public static void onPickup(Player p, Item itemForm, Cancellable e, Event ev){
        // A player flagged to stop pickups has every pickup cancelled, executable or not.
        if(CommandsHandler.getInstance().hasStopPickup(p)){
            e.setCancelled(true);
            return;
        }

        int cpt = 0;
        int limit = GeneralConfig.getInstance().getPickupLimit();
        ItemStack item = itemForm.getItemStack();
        ExecutableItemObject ei = new ExecutableItemObject(item);

        // Non-executable items are left to the vanilla pickup.
        if (!ei.isValid()) return;

        Inventory inv = p.getInventory();

        //alwais take into acount item on cursor
        if(p.getItemOnCursor() != null && new ExecutableItemObject(p.getItemOnCursor()).isValid()) cpt = p.getItemOnCursor().getAmount();

        // With -1 the inventory is not counted and 100000 serves as the cap. cpt stays the
        // cursor's count.
        if (limit == -1) {
            limit = 100000;
        } else {
            for (ItemStack i : inv.getContents()) {
                if (i == null || !new ExecutableItemObject(i).isValid()) continue;
                cpt += i.getAmount();
            }
            // At or above the limit the item stays on the ground. Example: limit 10, 4 on the
            // cursor and 6 in slots gives cpt 10, so the pickup is cancelled.
            if(cpt>= limit){
                e.setCancelled(true);
                return;
            }
        }

        int defaultQuantity = item.getAmount();
        int quantity = item.getAmount();

        // WildStacker stacks hold their real amount outside the item stack
        if(ExecutableItems.hasWildStacker) {
            defaultQuantity = WildStackerAPI.getItemAmount(itemForm);
            quantity = WildStackerAPI.getItemAmount(itemForm);
        }

        ei.loadExecutableItemInfos();
        ExecutableItem infoItem = ei.getConfig();
        // The stack becomes a one-unit template: each insert below adds one unit, and quantity
        // counts what is still left on the ground.
        item.setAmount(1);


        // Tracks whether at least one item was picked up, to play the pickup sound
        boolean pickup = false;

        // The vanilla pickup is cancelled from here on, so units enter only through the loops
        // below. The ground entity must then be removed or shrunk by hand.
        e.setCancelled(true);

        EventInfo eInfo = new EventInfo((Event) e);
        eInfo.setPlayer(Optional.of(p));
        eInfo.setMainHand(true);
        eInfo.setForceMainHand(true);

        // Stacking is allowed, so addItem may merge units into existing stacks. The slot the unit
        // lands in is read before the add: the first similar stack with room, else the first empty.
        if (!infoItem.getDisableStack().getValue()) {
            for(int k=0; k< defaultQuantity; k++) {
                // Units stop once the limit is reached. Example: limit 10, cpt 7, stack of 5 adds
                // 3 units and leaves quantity 2.
                if (cpt >= limit) break;
                int slot = p.getInventory().firstEmpty();
                ItemStack[] storage = p.getInventory().getStorageContents();
                // Scanning from the end makes the lowest-index similar stack with room win. If
                // none has room, slot stays at firstEmpty(), which is -1 when storage is full.
                for (int j = storage.length - 1; j >= 0; j--) if (item.isSimilar(storage[j]) && storage[j].getAmount() < storage[j].getMaxStackSize()) slot = j;
                // addItem returns what did not fit, so a non-empty result means the inventory is
                // full and the loop stops.
                if(!p.getInventory().addItem(item).isEmpty()) {
                    break;
                }
                pickup = true;
                quantity--;
                cpt++;

                // Every activator with the PLAYER_PICKUP_THE_EI option runs once per unit, so a
                // stack of 5 runs them five times.
                for(NewSActivator activator : infoItem.getActivators().getActivators().values()) if(activator.getOption().equals(Option.PLAYER_PICKUP_THE_EI)) activator.run(ei, eInfo);
                ItemEnterInventoryListener.getInstance().activeItemEnterInventory(item, slot, p, ev);
            }
        } else {
            // With stacking disabled each unit takes its own empty storage slot and filled slots
            // are skipped. The array is written back once, after the loop.
            ItemStack[] contents = p.getInventory().getStorageContents();
            for(int j =0; j < contents.length; j++) {
                if(cpt >= limit) break;
                if (quantity == 0) break;
                if (contents[j] == null) {
                    pickup = true;
                    contents[j] = item;
                    quantity--;
                    cpt++;

                    for(NewSActivator activator : infoItem.getActivators().getActivators().values()) if(activator.getOption().equals(Option.PLAYER_PICKUP_THE_EI)) activator.run(ei, eInfo);
                    ItemEnterInventoryListener.getInstance().activeItemEnterInventory(item, j, p, ev);
                }
            }
            p.getInventory().setStorageContents(contents);
        }

        //*****************
        //CoreProtect part|
        //*****************
        if(defaultQuantity != quantity) {
            ItemStack register = item.clone();
            register.setAmount(defaultQuantity-quantity);
            if(SCore.hasCoreProtect) {
                MyCoreProtectAPI coreApi = new MyCoreProtectAPI();
                coreApi.addPickup(itemForm.getLocation(), register, p);
            }
        }

        // If part was taken, the entity is replaced by a new drop at the player's feet holding the
        // remaining quantity. If nothing was taken, the entity stays untouched.
        if(quantity != 0 && defaultQuantity != quantity){
            itemForm.remove();
            item.setAmount(quantity);
            p.getWorld().dropItem(p.getLocation(), item);
        }else if(quantity == 0) {
            itemForm.remove();
        }

        if(pickup){
            Sound sound;
            // The sound constant is looked up by name, using the older name when is1v11Less is
            // true.
            if(SCore.is1v11Less()) sound = Sound.valueOf("ITEM_PICKUP");
            else sound = Sound.valueOf("ENTITY_ITEM_PICKUP");
            p.getLocation().getWorld().playSound(p.getLocation(), sound, 0.3F, 1);
        }
    }
}
