/*
 * Keeps an optional whole number. Loading takes a YAML integer directly and otherwise parses the
 * trimmed text of the value. Saving writes the number, or removes the key when the value is empty.
 * ColorIntegerFeature reuses this logic and adds only its own clone.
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
 * A whole number, or no value at all (the key is then left out of the file).
 */
public class IntegerFeature extends FeatureAbstract<Optional<Integer>, IntegerFeature> {

    private Optional<Integer> value;

    public IntegerFeature(FeatureParentInterface parent, String name, Optional<Integer> defaultValue, String editorName,
                          String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.value = defaultValue;
    }

    @Override
    public Optional<Integer> getValue() {
        return value;
    }

    public void setValue(Optional<Integer> value) {
        this.value = value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        Object v = section.get(getName());
        try {
            // Example: 12 is kept as it is, and " 12 " parses to 12, while 12.5 or "twelve" throw
            // NumberFormatException. Values beyond the int range also throw, because
            // Integer.valueOf rejects them.
            value = Optional.of(v instanceof Integer ? (Integer) v : Integer.valueOf(String.valueOf(v).trim()));
        } catch (NumberFormatException e) {
            // On a failed parse the previous value stays, and the raw value is quoted in the
            // error.
            errors.add(error("must be a whole number, not " + v));
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        // An empty value sets null, which drops the key.
        section.set(getName(), value.orElse(null));
    }

    @Override
    public IntegerFeature clone(FeatureParentInterface newParent) {
        return new IntegerFeature(newParent, getName(), value, getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium());
    }
}
