/*
 * Holds what an item's lore leaves out: for now one switch, hideUsage, under the group key hiders,
 * off by default.
 */
package com.solviren.score.features.custom.hiders;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;

import org.bukkit.Material;

/**
 * The "hiders" section of an item: what its lore leaves out, such as its usage.
 */
public class Hiders extends FeatureGroupAbstract<Hiders> {

    private final BooleanFeature hideUsage;

    public Hiders(FeatureParentInterface parent) {
        super(parent, "hiders", "Hiders", new String[]{"&7&oWhat the item's lore hides"}, Material.GLASS, false);
        hideUsage = new BooleanFeature(this, "hideUsage", false, "Hide usage", new String[]{"&7&oHide the usage line"},
                Material.GLASS, false, false);
    }

    public BooleanFeature getHideUsage() {
        return hideUsage;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // Wrapped in a new ArrayList because List.of is unmodifiable, so callers get a list they
        // may change without affecting hideUsage.
        return new ArrayList<>(List.of(hideUsage));
    }

    @Override
    public Hiders clone(FeatureParentInterface newParent) {
        // The new group is built with its own hideUsage under newParent and passed to copyTo,
        // whose result is returned.
        return copyTo(new Hiders(newParent));
    }
}
