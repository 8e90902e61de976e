package com.solviren.score.features.custom.variables.update.group;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The changes an activator makes to the variables of its object, one entry each: the variable, the
 * type of change (SET or MODIFICATION) and the value. Their keys are kept as the file has them.
 */
public class VariableUpdateGroupFeature extends FeatureGroupAbstract<VariableUpdateGroupFeature> {

    private List<String> variablesUpdates = new ArrayList<>();
    private List<ConfigurationSection> updates = new ArrayList<>();

    public VariableUpdateGroupFeature(FeatureParentInterface parent) {
        super(parent, "variableUpdates", "Variable Updates", new String[]{"&7&oThe changes of the variables"}, Material.PAPER, false);
    }

    /** The ids of the entries. */
    public List<String> getVariablesUpdates() {
        return variablesUpdates;
    }

    /** The entries, each with its keys variable, type and value. */
    public List<ConfigurationSection> getUpdates() {
        return updates;
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        ConfigurationSection own = section.getConfigurationSection(getName());
        variablesUpdates = own == null ? new ArrayList<>() : new ArrayList<>(own.getKeys(false));
        updates = new ArrayList<>();
        for (String id : variablesUpdates) if (own.isConfigurationSection(id)) updates.add(own.getConfigurationSection(id));
        return super.load(plugin, section, isPremiumLoading);
    }

    @Override
    public VariableUpdateGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new VariableUpdateGroupFeature(newParent));
    }
}
