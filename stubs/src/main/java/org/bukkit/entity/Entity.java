// Stand-in for the Bukkit API's Entity: an entity of a stand-in world with its id, position,
// name, passengers, persistent data and who sees it.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private static final AtomicInteger IDS = new AtomicInteger();

    private final int entityId = IDS.incrementAndGet();
    private final UUID uniqueId;
    protected Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean removed;
    private boolean persistent = true;
    private boolean glowing;
    private boolean invisible;
    private boolean visibleByDefault = true;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public Entity(UUID uniqueId, Location location) {
        this.uniqueId = uniqueId;
        this.location = location.clone();
    }

    public int getEntityId() {
        return entityId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location to) {
        // This always succeeds and keeps passengers and vehicle, whereas Bukkit's teleport fails
        // for a removed entity or one carrying passengers, and dismounts a rider first.
        location = to.clone();
        return true;
    }

    /** Paper's: the same teleport, done later on the entity's own thread (here at once). */
    public CompletableFuture<Boolean> teleportAsync(Location to) {
        return CompletableFuture.completedFuture(teleport(to));
    }

    public void setRotation(float yaw, float pitch) {
        location.setYaw(yaw);
        location.setPitch(pitch);
    }

    public boolean isOnGround() {
        return !location.clone().subtract(0, 0.01, 0).getBlock().getType().isAir();
    }

    /** The stand-in moves nothing by itself: an entity above air floats there, and never falls. */
    public float getFallDistance() {
        return 0f;
    }

    public boolean isInWater() {
        // Only a WATER block at the feet counts, whereas Bukkit also counts waterlogged blocks.
        return location.getBlock().getType() == Material.WATER;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    /** False: only the players it is shown to (Player.showEntity) see it. */
    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public void setVisibleByDefault(boolean visible) {
        this.visibleByDefault = visible;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        this.customName = name;
    }

    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    public void setCustomNameVisible(boolean visible) {
        this.customNameVisible = visible;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public List<Entity> getPassengers() {
        return new ArrayList<>(passengers);
    }

    public boolean addPassenger(Entity passenger) {
        // This always returns true and lets an entity ride itself, which Bukkit rejects.
        if (passenger.vehicle != null) {
            passenger.vehicle.removePassenger(passenger);
        }
        passengers.add(passenger);
        passenger.vehicle = this;
        return true;
    }

    public boolean removePassenger(Entity passenger) {
        if (!passengers.remove(passenger)) {
            return false;
        }
        passenger.vehicle = null;
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean isInsideVehicle() {
        return vehicle != null;
    }

    public boolean leaveVehicle() {
        return vehicle != null && vehicle.removePassenger(this);
    }

    public boolean isValid() {
        return !removed;
    }

    public boolean isDead() {
        return removed;
    }

    public void remove() {
        removed = true;
        for (Entity p : getPassengers()) {
            removePassenger(p);
        }
        leaveVehicle();
        if (getWorld() != null) {
            getWorld().removeEntity(this);
        }
    }

    public String getName() {
        return customName != null ? customName : getClass().getSimpleName();
    }
}
