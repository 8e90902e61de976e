package com.solviren.score.features.custom.bannersettings;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * The "bannerSettings" section of an item: the patterns of a banner or a shield.
 * Its keys are kept and written back as the file has them.
 */
public class BannerSettingsFeature extends FeatureGroupAbstract<BannerSettingsFeature> {

    public BannerSettingsFeature(FeatureParentInterface parent) {
        super(parent, "bannerSettings", "Banner settings", new String[]{"&7&oBanner settings"}, Material.WHITE_BANNER, false);
    }

    @Override
    public BannerSettingsFeature clone(FeatureParentInterface newParent) {
        return copyTo(new BannerSettingsFeature(newParent));
    }
}
