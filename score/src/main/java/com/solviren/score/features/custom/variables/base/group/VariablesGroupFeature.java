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
 * The "variables" section of an item: its variables, each with its type (STRING or NUMBER) and the
 * value a new item starts from ({@code name: {type: NUMBER, default: 0}}). The item keeps each
 * variable's value in its data, and its lore shows it in place of %var_NAME%.
 */
public class VariablesGroupFeature extends FeatureGroupAbstract<VariablesGroupFeature> {

    public VariablesGroupFeature(FeatureParentInterface parent) {
        super(parent, "variables", "Variables", new String[]{"&7&oThe variables of the item"}, Material.PAPER, false);
    }

    /** Where an item keeps the value of the variable. */
    public static NamespacedKey key(String name) {
        return new NamespacedKey(SCore.plugin, "var-" + name);
    }

    /** The variable's type and default; null when there is no variable of that name. */
    public ConfigurationSection getVariable(String name) {
        return own().getConfigurationSection(name);
    }

    /** The text with the item's values of the variables in place of their placeholders. */
    public String replaceValues(String text, ItemMeta meta) {
        for (String name : own().getKeys(false)) {
            String value = meta.getPersistentDataContainer().get(key(name), PersistentDataType.STRING);
            if (value != null) {
                text = text.replace("%var_" + name + "%", value);
            }
        }
        return text;
    }

    /** The section as it is saved: the variables are kept as the file has them. */
    private ConfigurationSection own() {
        ConfigurationSection values = new YamlConfiguration();
        save(values);
        return values.getConfigurationSection(getName());
    }

    /** Writes the variables into the item: the custom value of a variable where given, else its start value. */
    public void buildWithCustomValues(Map<String, String> customValues, ItemStack item, UUID owner) {
        ConfigurationSection own = own();
        ItemMeta meta = item.getItemMeta();
        if (own == null || meta == null) {
            return;
        }
        for (String name : own.getKeys(false)) {
            meta.getPersistentDataContainer().set(key(name), PersistentDataType.STRING,
                    customValues.getOrDefault(name, own.getString(name + ".default", "")));
        }
        item.setItemMeta(meta);
    }

    @Override
    public VariablesGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new VariablesGroupFeature(newParent));
    }
}
