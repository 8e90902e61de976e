/*
 * Holds an on/off setting that starts at the constructor's default, is read from the section under
 * the feature's name, flips on each editor click and is written back as a boolean. Clones carry
 * the current value rather than the first default, so an editor copy starts where the original
 * stands.
 */
package com.solviren.score.features.types;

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
 * A setting that is on or off. The last flag of the constructor is not used by loading or
 * saving.
 */
public class BooleanFeature extends FeatureAbstract<Boolean, BooleanFeature> {

    private boolean value;

    public BooleanFeature(FeatureParentInterface parent, String name, boolean defaultValue, String editorName,
                          String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.value = defaultValue;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        // When isLocked reports true or the key is absent, this returns early and keeps the
        // current value, which is the default or whatever was last loaded.
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        // Only a real YAML boolean is accepted. A quoted string or a number fails isBoolean, keeps
        // the old value and adds an error quoting what was found.
        if (section.isBoolean(getName())) {
            value = section.getBoolean(getName());
        } else {
            errors.add(error("must be true or false, not " + section.get(getName())));
        }
        return errors;
    }

    /** A click in the editor turns it on or off. */
    @Override
    public boolean clickParentEditor(Player player, ClickType click) {
        // Flips the value in place and returns false, whereas the list feature returns true on its
        // left click.
        value = !value;
        return false;
    }

    @Override
    public void save(ConfigurationSection section) {
        section.set(getName(), value);
    }

    @Override
    public BooleanFeature clone(FeatureParentInterface newParent) {
        return new BooleanFeature(newParent, getName(), value, getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium(), false);
    }
}
