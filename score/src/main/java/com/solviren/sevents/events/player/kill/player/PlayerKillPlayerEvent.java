/*
 * Event object for a player killing another player, holding only the drop list and a changeable
 * experience amount; unlike the entity kill event it keeps no reference to the victim.
 */
package com.solviren.sevents.events.player.kill.player;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

/**
 * A player kills another player: the items and experience the victim drops.
 */
public class PlayerKillPlayerEvent extends Event {

    private final List<ItemStack> drops;
    private int droppedExp;

    public PlayerKillPlayerEvent(List<ItemStack> drops, int droppedExp) {
        this.drops = drops;
        this.droppedExp = droppedExp;
    }

    public List<ItemStack> getDrops() {
        return drops;
    }

    public void setDroppedExp(int droppedExp) {
        this.droppedExp = droppedExp;
    }
}
