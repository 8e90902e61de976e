// Stand-in for the Bukkit API's ItemFrame.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class ItemFrame extends Entity {

    public ItemFrame(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }
}
