package com.solviren.score.features.custom.variables.base.group;

import java.util.Map;
import java.util.UUID;

import com.solviren.score.SCore;
import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * The "variables" section of an item: its variables, each with the value a new item starts from
 * ({@code name: value}). The item keeps each variable's value in its data.
 */
public class VariablesGroupFeature extends FeatureGroupAbstract<VariablesGroupFeature> {

    public VariablesGroupFeature(FeatureParentInterface parent) {
        super(parent, "variables", "Variables", new String[]{"&7&oThe variables of the item"}, Material.PAPER, false);
    }

    /** Writes the variables into the item: the custom value of a variable where given, else its start value. */
    public void buildWithCustomValues(Map<String, String> customValues, ItemStack item, UUID owner) {
        ConfigurationSection values = new YamlConfiguration();
        save(values);
        ConfigurationSection own = values.getConfigurationSection(getName());
        ItemMeta meta = item.getItemMeta();
        if (own == null || meta == null) {
            return;
        }
        for (String name : own.getKeys(false)) {
            meta.getPersistentDataContainer().set(new NamespacedKey(SCore.plugin, "var-" + name), PersistentDataType.STRING,
                    customValues.getOrDefault(name, own.getString(name)));
        }
        item.setItemMeta(meta);
    }

    @Override
    public VariablesGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new VariablesGroupFeature(newParent));
    }
}
