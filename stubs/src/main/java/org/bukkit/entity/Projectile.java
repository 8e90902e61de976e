// Stand-in for the Bukkit API's Projectile: an arrow, a trident... in flight.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Projectile extends Entity {

    public Projectile(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
