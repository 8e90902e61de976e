// Stand-in for the Bukkit API's PlayerInteractEntityEvent: a player clicks an entity.
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.EquipmentSlot;

/**
 * No HandlerList or static getHandlerList here, though Bukkit declares them on this class and
 * again on PlayerInteractAtEntityEvent.
 */
public class PlayerInteractEntityEvent extends PlayerEvent implements Cancellable {

    private final Entity rightClicked;
    private final EquipmentSlot hand;
    private boolean cancelled;

    public PlayerInteractEntityEvent(Player player, Entity rightClicked) {
        this(player, rightClicked, EquipmentSlot.HAND);
    }

    public PlayerInteractEntityEvent(Player player, Entity rightClicked, EquipmentSlot hand) {
        super(player);
        this.rightClicked = rightClicked;
        this.hand = hand;
    }

    /** The hand the player clicked with. */
    public EquipmentSlot getHand() {
        return hand;
    }

    public Entity getRightClicked() {
        return rightClicked;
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
