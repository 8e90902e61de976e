// Stand-in for the Bukkit API's Horse.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Horse extends LivingEntity {

    public Horse(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
