/*
 * Caches head items from the HeadDatabaseAPI by id behind a lazily created shared instance, so a
 * given id goes through the API until it first returns a non-null item.
 */
package com.solviren.executableitems.configs.usedPlugins;

import java.util.HashMap;

import me.arcaniax.hdb.api.HeadDatabaseAPI;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

public class HeadDatabase {

    private static HeadDatabase instance;
    private HashMap<String, ItemStack> loadedHeads;

    public HeadDatabase() {
        loadedHeads = new HashMap<>();
    }

    public static HeadDatabase getInstance() {
        if (instance == null) {
            instance = new HeadDatabase();
        }
        return instance;
    }

    @Nullable
    public ItemStack getHead(String id) {

        if (loadedHeads.containsKey(id)) {
            return loadedHeads.get(id);
        }
        HeadDatabaseAPI api = new HeadDatabaseAPI();
        ItemStack item = api.getItemHead(id);

        // A null result is not stored, so an unknown id is asked of the API again on each call.
        if (item != null) {
            loadedHeads.put(id, item);
        }
        return item;
    }
}
