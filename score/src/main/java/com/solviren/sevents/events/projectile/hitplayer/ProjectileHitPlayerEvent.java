/*
 * Same shape as the entity hit event but for a player target: the projectile is passed to
 * EntityEvent as the event's entity, and a plain boolean records cancellation.
 */
package com.solviren.sevents.events.projectile.hitplayer;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

/**
 * A projectile hits a player. The event's entity is the projectile.
 */
public class ProjectileHitPlayerEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    public ProjectileHitPlayerEvent(Projectile projectile) {
        super(projectile);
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
