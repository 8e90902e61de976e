// Stand-in for the Bukkit API's Trident: a thrown trident, which carries the item it was thrown as.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Trident extends Projectile {

    private ItemStack item;

    public Trident(UUID uniqueId, Location location, ItemStack item) {
        super(uniqueId, location);
        this.item = item;
    }

    public void setItem(ItemStack item) {
        this.item = item;
    }
}
