package com.solviren.score.config;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * A plugin's YAML file in its data folder: written from the jar's copy on first start, then
 * read by {@link #load()}; keys missing from the file fall back to the jar's values.
 */
public abstract class Config {

    private final String fileName;
    protected FileConfiguration config;

    protected Config(String fileName) {
        this.fileName = fileName;
    }

    public void setup(JavaPlugin plugin) {
        File file = new File(plugin.getDataFolder(), fileName);
        if (!file.exists() && plugin.getResource(fileName) != null) {
            plugin.saveResource(fileName, false);
        }
        config = YamlConfiguration.loadConfiguration(file);
        InputStream defaults = plugin.getResource(fileName);
        if (defaults != null) {
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
        }
        load();
    }

    public abstract void load();

    /** A file of the plugin's jar, found through its class loader; null when absent. */
    public static InputStream getResource(ClassLoader loader, String name) {
        return loader.getResourceAsStream(name);
    }
}
