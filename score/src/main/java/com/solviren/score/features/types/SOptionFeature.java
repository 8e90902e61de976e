/*
 * Holds one activator option, an SOption value that is also an enum constant. Loading searches the
 * constants of the current value's own enum for a name equal to the text, case aside. The enum of
 * the constructor's default therefore decides which names are accepted. Saving writes the
 * constant's name.
 */
package com.solviren.score.features.types;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.sobject.sactivator.SOption;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The option of an activator (what sets it off), written by its name. The options are those of
 * the default's enum, so each plugin reads its own.
 */
public class SOptionFeature extends FeatureAbstract<SOption, SOptionFeature> {

    private SOption value;

    public SOptionFeature(SPlugin sPlugin, SOption defaultValue, FeatureParentInterface parent, String name, String editorName,
                          String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.value = defaultValue;
    }

    @Override
    public SOption getValue() {
        return value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        String name = String.valueOf(section.get(getName())).trim();
        // getDeclaringClass gives the enum itself even for a constant with its own body, so every
        // sibling option is searched.
        for (Object option : ((Enum<?>) value).getDeclaringClass().getEnumConstants()) {
            if (((Enum<?>) option).name().equalsIgnoreCase(name)) {
                // The first match replaces the value and returns at once with no error, and later
                // constants are not checked.
                value = (SOption) option;
                return errors;
            }
        }
        // When nothing matches, the old option stays and the error quotes the trimmed text.
        errors.add(error(name + " is not a valid option"));
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        section.set(getName(), ((Enum<?>) value).name());
    }

    @Override
    public SOptionFeature clone(FeatureParentInterface newParent) {
        // The clone gets the current option, which also fixes the enum whose names it will accept.
        return new SOptionFeature(null, value, newParent, getName(), getEditorName(), getEditorDescription(), getEditorMaterial(),
                isRequirePremium());
    }
}
