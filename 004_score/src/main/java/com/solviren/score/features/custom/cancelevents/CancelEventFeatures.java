package com.solviren.score.features.custom.cancelevents;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;

import org.bukkit.Material;

/**
 * The "cancelEventFeatures" section of an item: whether a use refused for want of the permission,
 * or by someone else than the owner, also cancels what the player did.
 */
public class CancelEventFeatures extends FeatureGroupAbstract<CancelEventFeatures> {

    private final BooleanFeature cancelEventIfNoperm;
    private final BooleanFeature cancelEventIfNotOwner;

    public CancelEventFeatures(FeatureParentInterface parent) {
        super(parent, "cancelEventFeatures", "Cancel event features", new String[]{"&7&oWhen a refused use is cancelled"},
                Material.LEVER, false);
        cancelEventIfNoperm = new BooleanFeature(this, "cancelEventIfNoperm", false, "Cancel event if no permission",
                new String[]{}, Material.LEVER, false, false);
        cancelEventIfNotOwner = new BooleanFeature(this, "cancelEventIfNotOwner", false, "Cancel event if not owner",
                new String[]{}, Material.LEVER, false, false);
    }

    public BooleanFeature getCancelEventIfNoperm() {
        return cancelEventIfNoperm;
    }

    public BooleanFeature getCancelEventIfNotOwner() {
        return cancelEventIfNotOwner;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(cancelEventIfNoperm, cancelEventIfNotOwner));
    }

    @Override
    public CancelEventFeatures clone(FeatureParentInterface newParent) {
        return copyTo(new CancelEventFeatures(newParent));
    }
}
