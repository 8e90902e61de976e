/*
 * Holds a list of texts for the list-typed features. Loading accepts a list or a single scalar and
 * rejects a nested section. In the editor a right click clears the list. receiveMessage appends a
 * text to a copy of the list and passes that copy to loadValue.
 */
package com.solviren.score.features.types.list;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;

/**
 * A list of texts under the feature's name; a single text in the file is read as a list of one.
 */
public abstract class ListFeatureAbstract<Y> extends FeatureAbstract<List<String>, Y> {

    private List<String> value;

    protected ListFeatureAbstract(FeatureParentInterface parent, String name, List<String> defaultValue, String editorName,
                                  String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        // Copies the default, so the feature holds its own list rather than the caller's.
        this.value = new ArrayList<>(defaultValue);
    }

    @Override
    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        if (section.isList(getName())) {
            value = section.getStringList(getName());
        } else if (section.isConfigurationSection(getName())) {
            errors.add(error("must be a list of texts"));
        } else {
            // A single scalar becomes a one-item list; for example, "hello" gives ["hello"]. The
            // ArrayList wrapper makes the result mutable, unlike List.of.
            value = new ArrayList<>(List.of(section.getString(getName())));
        }
        return errors;
    }

    /** A right click in the editor empties the list; a left click asks for a line to add. */
    @Override
    public boolean clickParentEditor(Player player, ClickType click) {
        if (click.isRightClick()) {
            value = new ArrayList<>();
        }
        // Returns true for any click that is not a right click, which is the case that, per the
        // method's doc, asks for a line to add. A right click has already emptied the list and
        // returns false.
        return !click.isRightClick();
    }

    @Override
    public List<String> receiveMessage(String message) {
        // Appends to a copy rather than to value itself, so the new list reaches the feature only
        // through loadValue.
        List<String> lines = new ArrayList<>(value);
        lines.add(message);
        return loadValue(lines);
    }

    @Override
    public void save(ConfigurationSection section) {
        section.set(getName(), new ArrayList<>(value));
    }
}
