// Stand-in for the Bukkit API's VehicleDamageEvent: a vehicle (a boat, a minecart) is hit.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class VehicleDamageEvent extends Event implements Cancellable {

    private final Entity attacker;
    private boolean cancelled;

    public VehicleDamageEvent(Entity attacker) {
        this.attacker = attacker;
    }

    public Entity getAttacker() {
        return attacker;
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
