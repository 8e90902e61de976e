// Stand-in for the Bukkit API's LivingEntity: an entity with health, eyes and equipment, which can shoot.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.projectiles.ProjectileSource;

public class LivingEntity extends Entity implements ProjectileSource {

    private double health = 20;
    private final EntityEquipment equipment = new EntityEquipment();

    public LivingEntity(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public EntityEquipment getEquipment() {
        return equipment;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    /** Removed, or with no health left. */
    @Override
    public boolean isDead() {
        return super.isDead() || health <= 0;
    }

    /** Where it looks from: 1.62 above its feet, a standing player's eye height. */
    public Location getEyeLocation() {
        return getLocation().add(0, 1.62, 0);
    }

    /** False: the stand-in has no elytra flight. */
    public boolean isGliding() {
        return false;
    }
}
