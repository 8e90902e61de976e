package com.solviren.score.features.custom.givefirstjoin;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * The "giveFirstJoin" section of an item: whether players get it on their first join.
 * Its keys are kept and written back as the file has them.
 */
public class GiveFirstJoinFeatures extends FeatureGroupAbstract<GiveFirstJoinFeatures> {

    public GiveFirstJoinFeatures(FeatureParentInterface parent) {
        super(parent, "giveFirstJoin", "Give first join", new String[]{"&7&oGive first join"}, Material.CHEST, false);
    }

    @Override
    public GiveFirstJoinFeatures clone(FeatureParentInterface newParent) {
        return copyTo(new GiveFirstJoinFeatures(newParent));
    }
}
