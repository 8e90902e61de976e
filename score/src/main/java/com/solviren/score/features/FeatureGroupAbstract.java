package com.solviren.score.features;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.solviren.score.features.editor.FeatureGroupEditor;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * A feature made of other features, kept in its own section under its name (e.g. "hiders").
 * Keys that none of its features reads are kept as they are and written back, so saving an
 * object loses nothing of its file.
 */
public abstract class FeatureGroupAbstract<Y> extends FeatureAbstract<Y, Y> implements FeatureParentInterface {

    private Map<String, Object> others = new LinkedHashMap<>();

    protected FeatureGroupAbstract(FeatureParentInterface parent, String name, String editorName, String[] editorDescription,
                                   Material editorMaterial, boolean requirePremium) {
        super(parent, name, editorName, editorDescription, editorMaterial, requirePremium);
    }

    @Override
    @SuppressWarnings("unchecked")
    public Y getValue() {
        return (Y) this;
    }

    /** The features of the group; none for a group whose keys are only kept. */
    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>();
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        others = new LinkedHashMap<>();
        ConfigurationSection own = section.getConfigurationSection(getName());
        if (own == null || isLocked(section, isPremiumLoading, errors)) {
            return errors;
        }
        List<String> known = new ArrayList<>();
        for (FeatureInterface f : getFeatures()) {
            errors.addAll(f.load(plugin, own, isPremiumLoading));
            known.add(f.getName());
        }
        for (String key : own.getKeys(false)) {
            if (!known.contains(key)) {
                others.put(key, own.get(key));
            }
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        ConfigurationSection own = section.createSection(getName());
        others.forEach(own::set);
        for (FeatureInterface f : getFeatures()) {
            f.save(own);
        }
    }

    /** Gives the clone this group's values, through the YAML they are saved as. */
    @SuppressWarnings("unchecked")
    protected Y copyTo(FeatureGroupAbstract<Y> clone) {
        ConfigurationSection values = new YamlConfiguration();
        save(values);
        clone.load(null, values, true);
        return (Y) clone;
    }

    @Override
    public String getParentInfo() {
        return getParent().getParentInfo();
    }

    @Override
    public ConfigurationSection getConfigurationSection() {
        ConfigurationSection s = getParent().getConfigurationSection();
        return s.isConfigurationSection(getName()) ? s.getConfigurationSection(getName()) : s.createSection(getName());
    }

    @Override
    public File getFile() {
        return getParent().getFile();
    }

    /** The group's own editor, with a button per feature. */
    @Override
    public void openEditor(Player player) {
        FeatureGroupEditor.MANAGER.startEditing(player, this);
    }
}
