// Stand-in for the Bukkit API's ProjectileLaunchEvent: a projectile is launched.
package org.bukkit.event.entity;

import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

/**
 * It extends EntityEvent directly, unlike Bukkit's, which extends EntitySpawnEvent and so also has
 * getLocation.
 */
public class ProjectileLaunchEvent extends EntityEvent implements Cancellable {

    private boolean cancelled;

    public ProjectileLaunchEvent(Projectile projectile) {
        super(projectile);
    }

    @Override
    public Projectile getEntity() {
        return (Projectile) entity;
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
