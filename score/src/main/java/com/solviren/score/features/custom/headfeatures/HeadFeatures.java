package com.solviren.score.features.custom.headfeatures;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * The "headFeatures" section of a head item: which head it shows. Its keys are kept and written
 * back as the file has them.
 */
public class HeadFeatures extends FeatureGroupAbstract<HeadFeatures> {

    public HeadFeatures(FeatureParentInterface parent) {
        super(parent, "headFeatures", "Head features", new String[]{"&7&oThe head shown"}, Material.PLAYER_HEAD, false);
    }

    /** A stack of the material, one item. */
    public ItemStack getHeadOr(Material material) {
        return new ItemStack(material);
    }

    @Override
    public HeadFeatures clone(FeatureParentInterface newParent) {
        return copyTo(new HeadFeatures(newParent));
    }
}
