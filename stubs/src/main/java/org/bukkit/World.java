// Stand-in for the Bukkit API's World: a named world holding its entities and the blocks that
// were set (every other block is air); it spawns entities and traces rays through its blocks.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

public class World {

    private final String name;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<Long, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, 64, 0.5);
    }

    public List<Entity> getEntities() {
        return new ArrayList<>(entities);
    }

    public void addEntity(Entity e) {
        entities.add(e);
    }

    public void removeEntity(Entity e) {
        entities.remove(e);
    }

    public int getMinHeight() {
        return -64;
    }

    public int getMaxHeight() {
        return 320;
    }

    /** The stand-in server has no sound to play. */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public synchronized Block getBlockAt(int x, int y, int z) {
        long key = ((long) x & 0x3FFFFFF) << 38 | ((long) z & 0x3FFFFFF) << 12 | (y & 0xFFF);
        return blocks.computeIfAbsent(key, k -> new Block(this, x, y, z));
    }

    /**
     * Makes an entity of the type (which has a (UUID, Location) constructor), lets the function set
     * it up before it is in the world, then adds it.
     */
    public <T extends Entity> T spawn(Location location, Class<T> type, Consumer<? super T> function) {
        T entity;
        try {
            entity = type.getConstructor(UUID.class, Location.class).newInstance(UUID.randomUUID(), location);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't spawn a " + type.getSimpleName(), e);
        }
        if (function != null) {
            function.accept(entity);
        }
        addEntity(entity);
        return entity;
    }

    /**
     * The first point, along the ray, that is inside a block other than air (fluids count only when
     * the mode says so), or null within the distance. Steps of 1/100 block.
     */
    public RayTraceResult rayTraceBlocks(Location start, Vector direction, double maxDistance,
                                         FluidCollisionMode fluids, boolean ignorePassableBlocks) {
        double len = Math.sqrt(direction.dot(direction));
        for (double t = 0; t <= maxDistance; t += 0.01) {
            double x = start.getX() + direction.getX() / len * t;
            double y = start.getY() + direction.getY() / len * t;
            double z = start.getZ() + direction.getZ() / len * t;
            Material m = getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)).getType();
            boolean fluid = m == Material.WATER || m == Material.LAVA;
            if (!m.isAir() && !(fluid && fluids == FluidCollisionMode.NEVER)) {
                return new RayTraceResult(new Vector(x, y, z));
            }
        }
        return null;
    }

    /** Drops the item at the location, unless a plugin cancels its spawn event. */
    public Item dropItem(Location location, ItemStack item) {
        return spawnItem(new Item(location, item));
    }

    /** Stand-in only: puts the item entity made beforehand (as a player's drop) in the world, unless a plugin cancels its spawn event. */
    public Item spawnItem(Item entity) {
        ItemSpawnEvent e = new ItemSpawnEvent(entity);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            addEntity(entity);
        }
        return entity;
    }
}
