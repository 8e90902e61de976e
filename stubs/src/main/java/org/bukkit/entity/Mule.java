// Stand-in for the Bukkit API's Mule.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Mule extends LivingEntity {

    public Mule(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
