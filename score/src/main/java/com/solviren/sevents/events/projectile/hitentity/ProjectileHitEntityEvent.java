/*
 * Cancellable event raised with the projectile as its entity; the cancelled flag starts false, is
 * changed only by setCancelled and is read back through isCancelled.
 */
package com.solviren.sevents.events.projectile.hitentity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;
import org.bukkit.event.entity.EntityEvent;

/**
 * A projectile hits an entity. The event's entity is the projectile.
 */
public class ProjectileHitEntityEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    public ProjectileHitEntityEvent(Projectile projectile) {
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
