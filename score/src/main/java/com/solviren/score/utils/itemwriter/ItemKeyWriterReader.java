package com.solviren.score.utils.itemwriter;

import java.util.Optional;

import com.solviren.score.utils.DynamicMeta;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

/**
 * Reads the values a plugin keeps under its own keys in an item's data (its persistent data).
 */
public class ItemKeyWriterReader {

    /** The whole number kept under the plugin's key, read from the meta in hand (it may hold changes the stack has not yet). */
    public Optional<Integer> readInteger(Plugin plugin, ItemStack item, DynamicMeta dMeta, String key) {
        return Optional.ofNullable(dMeta.getMeta().getPersistentDataContainer().get(new NamespacedKey(plugin, key), PersistentDataType.INTEGER));
    }
}
