/*
 * Keeps an object's activators by id, in the order the file lists them. load rebuilds the map from
 * the section of that name: each activator is made by the builder, then loaded from that section,
 * and every error is gathered. save and clone walk the same map, and getFeatures hands its
 * activators to the base class as children.
 */
package com.solviren.score.features.custom.activators.group;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.splugin.SPlugin;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The "activators" section of an object: one activator per key, each built by the builder, an
 * activator of the kind the object uses.
 */
public class ActivatorsFeature extends FeatureGroupAbstract<ActivatorsFeature> {

    /**
     * Never loaded itself: it is only used to make new activators, and it is passed as is to
     * clones.
     */
    private final NewSActivator builder;
    /**
     * Linked, so iteration, and with it save, follows the order the keys were read in.
     */
    private final Map<String, NewSActivator> activators = new LinkedHashMap<>();

    public ActivatorsFeature(FeatureParentInterface parent, NewSActivator builder) {
        super(parent, "activators", "Activators", new String[]{"&7&oThe activators of the object"}, Material.BEACON, false);
        this.builder = builder;
    }

    /** By id, in the file's order. */
    public Map<String, NewSActivator> getActivators() {
        // The live map, not a copy: changes made here change what is saved.
        return activators;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(activators.values());
    }

    @Override
    public List<String> load(SPlugin plugin, ConfigurationSection section, boolean isPremiumLoading) {
        List<String> errors = new ArrayList<>();
        // Cleared first, so an id gone from the file is gone after a reload; with no section the
        // object ends with no activators and no errors.
        activators.clear();
        ConfigurationSection own = section.getConfigurationSection(getName());
        if (own == null) {
            return errors;
        }
        for (String id : own.getKeys(false)) {
            NewSActivator activator = builder.getBuilderInstance(this, id);
            errors.addAll(activator.load(plugin, own, isPremiumLoading));
            // Kept even when its load reported errors.
            activators.put(id, activator);
        }
        return errors;
    }

    @Override
    public void save(ConfigurationSection section) {
        // Written into a fresh section, so only the ids now in the map are written.
        ConfigurationSection own = section.createSection(getName());
        for (NewSActivator activator : activators.values()) {
            activator.save(own);
        }
    }

    @Override
    public ActivatorsFeature clone(FeatureParentInterface newParent) {
        ActivatorsFeature clone = new ActivatorsFeature(newParent, builder);
        // The clone shares the builder but gets its own copy of each activator, parented to the
        // clone, in the same order.
        activators.forEach((id, a) -> clone.activators.put(id, (NewSActivator) a.clone(clone)));
        return clone;
    }
}
