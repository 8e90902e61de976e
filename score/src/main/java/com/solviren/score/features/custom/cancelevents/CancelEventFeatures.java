/*
 * Groups three settings under the cancelEventFeatures key: two switches, both off by default, and
 * a list of activator ids, empty by default. Each is built with this group as parent, and
 * getFeatures gives them in a fixed order. The getters return the features themselves, so callers
 * read their current values.
 */
package com.solviren.score.features.custom.cancelevents;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;

import org.bukkit.Material;

/**
 * The "cancelEventFeatures" section of an item: whether a use refused for want of the permission,
 * or by someone else than the owner, also cancels what the player did; and the activators that
 * run for anyone, the owner rule aside.
 */
public class CancelEventFeatures extends FeatureGroupAbstract<CancelEventFeatures> {

    private final BooleanFeature cancelEventIfNoperm;
    /**
     * Off by default: a use refused to someone other than the owner does not, by itself, cancel
     * the event.
     */
    private final BooleanFeature cancelEventIfNotOwner;
    private final ListUncoloredStringFeature blackListedActivators;

    public CancelEventFeatures(FeatureParentInterface parent) {
        super(parent, "cancelEventFeatures", "Cancel event features", new String[]{"&7&oWhen a refused use is cancelled"},
                Material.LEVER, false);
        cancelEventIfNoperm = new BooleanFeature(this, "cancelEventIfNoperm", false, "Cancel event if no permission",
                new String[]{}, Material.LEVER, false, false);
        cancelEventIfNotOwner = new BooleanFeature(this, "cancelEventIfNotOwner", false, "Cancel event if not owner",
                new String[]{}, Material.LEVER, false, false);
        blackListedActivators = new ListUncoloredStringFeature(this, "blackListedActivators", new ArrayList<>(),
                "Activators for anyone", new String[]{"&7&oIds of activators the owner rule skips"}, Material.BEACON, false, false,
                Optional.empty());
    }

    /**
     * Returns the feature, not its value, so a caller can read it at the moment of use or change
     * it.
     */
    public BooleanFeature getCancelEventIfNoperm() {
        return cancelEventIfNoperm;
    }

    public BooleanFeature getCancelEventIfNotOwner() {
        return cancelEventIfNotOwner;
    }

    public ListUncoloredStringFeature getBlackListedActivators() {
        return blackListedActivators;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // Wrapped in an ArrayList because List.of is fixed-size, so the caller gets a list it may
        // change without touching this group.
        return new ArrayList<>(List.of(cancelEventIfNoperm, cancelEventIfNotOwner, blackListedActivators));
    }

    @Override
    public CancelEventFeatures clone(FeatureParentInterface newParent) {
        // A fresh group builds its own three features on the new parent, so none is shared with
        // this one, and it then goes through copyTo of the base class.
        return copyTo(new CancelEventFeatures(newParent));
    }
}
