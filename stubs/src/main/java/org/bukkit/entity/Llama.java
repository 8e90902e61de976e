// Stand-in for the Bukkit API's Llama.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Llama extends LivingEntity {

    public Llama(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
