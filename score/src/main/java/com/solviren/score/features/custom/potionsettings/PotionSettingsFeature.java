package com.solviren.score.features.custom.potionsettings;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * The "potionSettings" section of an item: the effects and colour of a potion.
 * Its keys are kept and written back as the file has them.
 */
public class PotionSettingsFeature extends FeatureGroupAbstract<PotionSettingsFeature> {

    public PotionSettingsFeature(FeatureParentInterface parent) {
        super(parent, "potionSettings", "Potion settings", new String[]{"&7&oPotion settings"}, Material.POTION, false);
    }

    @Override
    public PotionSettingsFeature clone(FeatureParentInterface newParent) {
        return copyTo(new PotionSettingsFeature(newParent));
    }
}
