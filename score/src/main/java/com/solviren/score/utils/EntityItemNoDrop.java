package com.solviren.score.utils;

import com.solviren.sevents.events.player.kill.entity.PlayerKillEntityEvent;

import org.bukkit.entity.Entity;

/**
 * Takes away what a killed entity would drop.
 */
public final class EntityItemNoDrop {

    private EntityItemNoDrop() {
    }

    /** The entity killed in the event drops no item and no experience. */
    public static void removeDrop(Entity entity, PlayerKillEntityEvent e) {
        e.getDrops().clear();
        e.setDroppedExp(0);
    }
}
