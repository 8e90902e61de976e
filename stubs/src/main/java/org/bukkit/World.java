// Stand-in for the Bukkit API's World: a named world holding its entities and the blocks that
// were set (every other block is air).
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {

    private final String name;
    private final UUID uid;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    private final Map<Long, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
        this.uid = UUID.nameUUIDFromBytes(("world:" + name).getBytes());
    }

    public String getName() {
        return name;
    }

    public UUID getUID() {
        return uid;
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

    /** Drops the item at the location, unless a plugin cancels its spawn event. */
    public Item dropItem(Location location, ItemStack item) {
        Item entity = new Item(location, item);
        ItemSpawnEvent e = new ItemSpawnEvent(entity);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            addEntity(entity);
        }
        return entity;
    }
}
