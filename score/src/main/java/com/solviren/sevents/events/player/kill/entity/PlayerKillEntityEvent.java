/*
 * Event object for a player's kill of an entity: it holds the victim, its drop list and its
 * experience amount, and listeners may change the amount.
 */
package com.solviren.sevents.events.player.kill.entity;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * A player kills an entity: the items and experience the victim drops.
 */
public class PlayerKillEntityEvent extends Event {

    private final Entity entity;
    private final List<ItemStack> drops;
    private int droppedExp;

    public PlayerKillEntityEvent(Entity entity, List<ItemStack> drops, int droppedExp) {
        this.entity = entity;
        // The list reference is kept, not copied, so edits made through getDrops reach the
        // caller's list.
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    public Entity getEntity() {
        return entity;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public void setDroppedExp(int droppedExp) {
        this.droppedExp = droppedExp;
    }
}
