/*
 * Holds an optional text that is read from the section under the feature's name and written back
 * as it is, with its colour codes untouched. Loading rejects nested sections and lists and takes
 * any other value through getString. An empty Optional removes the key on save.
 */
package com.solviren.score.features.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * A text shown to players, kept with its '&amp;' colour codes as the file writes it. The last
 * flag of the constructor is not used by loading or saving.
 */
public class ColoredStringFeature extends FeatureAbstract<Optional<String>, ColoredStringFeature> {

    private Optional<String> value;

    public ColoredStringFeature(FeatureParentInterface parent, String name, Optional<String> defaultValue, String editorName,
                                String[] editorDescription, Material editorMaterial, boolean requirePremium, boolean unused) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.value = defaultValue;
    }

    @Override
    public Optional<String> getValue() {
        return value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        // A scalar such as a number passes this check and is stored in its text form; for example,
        // 5 becomes "5".
        if (section.isConfigurationSection(getName()) || section.isList(getName())) {
            errors.add(error("must be a text"));
        } else {
            value = Optional.of(section.getString(getName()));
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        // Setting null removes the key from the Bukkit section, so a text that was never set
        // leaves no line in the file.
        section.set(getName(), value.orElse(null));
    }

    @Override
    public ColoredStringFeature clone(FeatureParentInterface newParent) {
        // Passes the current value, so the clone shows what the original holds now.
        return new ColoredStringFeature(newParent, getName(), value, getEditorName(), getEditorDescription(),
                getEditorMaterial(), isRequirePremium(), false);
    }
}
