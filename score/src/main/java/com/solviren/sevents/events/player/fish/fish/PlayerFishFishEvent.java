package com.solviren.sevents.events.player.fish.fish;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * A player catches a fish: the caught entity and how many fish it gives (0 gives none).
 */
public class PlayerFishFishEvent extends Event implements Cancellable {

    private final Entity caught;
    private int amount;
    private boolean cancelled;

    public PlayerFishFishEvent(Entity caught, int amount) {
        this.caught = caught;
        this.amount = amount;
    }

    public Entity getCaught() {
        return caught;
    }

    public void setAmount(int amount) {
        this.amount = amount;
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
