/*
 * Stores one optional constant of the enum class given to the constructor. Loading turns whatever
 * sits under the feature's name into text, trims it, upper-cases it and looks it up by exact
 * constant name. Saving writes the constant's name, or removes the key when the value is empty.
 */
package com.solviren.score.features.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import com.solviren.score.features.FeatureAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * One constant of an enum (a material, a click...), written in the file by its name; the case of
 * the name does not matter.
 */
public abstract class EnumFeatureAbstract<E extends Enum<E>, Y> extends FeatureAbstract<Optional<E>, Y> {

    /**
     * Kept because generics are erased: Enum.valueOf needs the class to resolve a name at run
     * time.
     */
    private final Class<E> type;
    private Optional<E> value;

    protected EnumFeatureAbstract(Class<E> type, FeatureParentInterface parent, String name, Optional<E> defaultValue,
                                  String editorName, String[] editorDescription, Material editorMaterial, boolean requirePremium) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
        this.type = type;
        this.value = defaultValue;
    }

    @Override
    public Optional<E> getValue() {
        return value;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        if (isLocked(section, isPremiumLoading, errors) || !section.contains(getName())) {
            return errors;
        }
        // Example: " stone" becomes "STONE". Locale.ROOT keeps the upper-casing the same whatever
        // the server's language.
        String name = String.valueOf(section.get(getName())).trim().toUpperCase(Locale.ROOT);
        try {
            value = Optional.of(Enum.valueOf(type, name));
        } catch (IllegalArgumentException e) {
            // An unknown name keeps the previous constant, and the error reports the upper-cased
            // form rather than the text as written.
            errors.add(error(name + " is not a valid " + type.getSimpleName()));
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        section.set(getName(), value.map(Enum::name).orElse(null));
    }
}
