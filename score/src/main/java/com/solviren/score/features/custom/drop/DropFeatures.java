/*
 * Describes how a dropped item is shown, as three settings under the group key dropFeatures: a
 * glow switch, the glow's colour, and a switch that shows the name above the item. Each setting is
 * built with this group as its parent, getFeatures hands them out in a fixed order, and clone
 * rebuilds the group under another parent.
 */
package com.solviren.score.features.custom.drop;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.ColoredStringFeature;

import org.bukkit.Material;

/**
 * The "dropFeatures" section of an item: how the item looks once dropped (a glow of a colour,
 * its name shown above it).
 */
public class DropFeatures extends FeatureGroupAbstract<DropFeatures> {

    private final BooleanFeature glowDrop;
    private final ColoredStringFeature dropColor;
    private final BooleanFeature displayNameDrop;

    /**
     * The settings are made after super because each takes this group as its parent; glowDrop and
     * displayNameDrop start false and dropColor starts as WHITE.
     */
    public DropFeatures(FeatureParentInterface parent) {
        super(parent, "dropFeatures", "Drop features", new String[]{"&7&oThe item once dropped"}, Material.DIRT, false);
        glowDrop = new BooleanFeature(this, "glowDrop", false, "Glow drop", new String[]{"&7&oThe dropped item glows"},
                Material.GLASS, false, false);
        dropColor = new ColoredStringFeature(this, "dropColor", Optional.of("WHITE"), "Drop color",
                new String[]{"&7&oThe colour of the glow"}, Material.GLASS, false, false);
        displayNameDrop = new BooleanFeature(this, "displayNameDrop", false, "Display name drop",
                new String[]{"&7&oThe item's name shows above it"}, Material.NAME_TAG, false, false);
    }

    public BooleanFeature getGlowDrop() {
        return glowDrop;
    }

    public ColoredStringFeature getDropColor() {
        return dropColor;
    }

    public BooleanFeature getDisplayNameDrop() {
        return displayNameDrop;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // A new list on each call, so a caller may add or remove entries without touching the
        // group; the editor draws them from the first slot on, in this order.
        return new ArrayList<>(List.of(glowDrop, dropColor, displayNameDrop));
    }

    @Override
    public DropFeatures clone(FeatureParentInterface newParent) {
        return copyTo(new DropFeatures(newParent));
    }
}
