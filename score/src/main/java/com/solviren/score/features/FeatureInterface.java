package com.solviren.score.features;

import java.util.List;

import com.solviren.score.menu.GUI;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.configuration.ConfigurationSection;

/**
 * One setting of an object (an item, an activator...): read from and written to the object's YAML
 * section under its name, and shown as one button of the object's editor.
 *
 * @param <T> the value
 * @param <Y> the feature's own type, which {@link #clone} and {@link #initItemParentEditor} return
 */
public interface FeatureInterface<T, Y> {

    /** The key of the feature in its section. */
    String getName();

    T getValue();

    /**
     * Reads the feature from the section. A wrong value is reported in the returned list (one line
     * each) and the feature keeps its previous value.
     */
    List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading);

    void save(ConfigurationSection section);

    /** A copy with the same value, under the new parent. */
    Y clone(FeatureParentInterface newParent);

    /** Draws the feature's button in the editor's menu at the slot. */
    Y initItemParentEditor(GUI gui, int slot);
}
