// Stand-in for the Bukkit API's PlayerInteractEvent: a player clicks, with the item in hand and the block clicked if any.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Cancellation is its own flag here and the two results are only stored, with no getter, while in
 * Bukkit cancelling denies both results and isCancelled reads the block result.
 */
public class PlayerInteractEvent extends PlayerEvent implements Cancellable {

    private final Action action;
    private final ItemStack item;
    private final Block clickedBlock;
    private final EquipmentSlot hand;
    private boolean cancelled;
    private Event.Result useInteractedBlock = Event.Result.DEFAULT;
    private Event.Result useItemInHand = Event.Result.DEFAULT;

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock) {
        this(player, action, item, clickedBlock, EquipmentSlot.HAND);
    }

    public PlayerInteractEvent(Player player, Action action, ItemStack item, Block clickedBlock, EquipmentSlot hand) {
        super(player);
        this.action = action;
        this.item = item;
        this.clickedBlock = clickedBlock;
        this.hand = hand;
    }

    /** The hand the click was made with (the host fires one event for each hand). */
    public EquipmentSlot getHand() {
        return hand;
    }

    public Action getAction() {
        return action;
    }

    public void setUseInteractedBlock(Event.Result result) {
        useInteractedBlock = result;
    }

    public void setUseItemInHand(Event.Result result) {
        useItemInHand = result;
    }

    public ItemStack getItem() {
        return item;
    }

    public Block getClickedBlock() {
        return clickedBlock;
    }

    public boolean hasBlock() {
        return clickedBlock != null;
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
