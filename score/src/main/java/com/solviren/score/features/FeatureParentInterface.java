package com.solviren.score.features;

import java.io.File;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

/**
 * What holds features: an object, an activator or a group of features. Its features reach the
 * file and the editor through it.
 */
public interface FeatureParentInterface {

    List<FeatureInterface> getFeatures();

    /** Where the features are, for messages, e.g. "(Item: sword)". */
    String getParentInfo();

    ConfigurationSection getConfigurationSection();

    File getFile();

    void openEditor(Player player);
}
