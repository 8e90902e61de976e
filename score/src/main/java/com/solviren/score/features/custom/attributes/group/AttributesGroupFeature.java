package com.solviren.score.features.custom.attributes.group;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * The "attributes" section of an item: its attributes.
 * Its keys are kept and written back as the file has them.
 */
public class AttributesGroupFeature extends FeatureGroupAbstract<AttributesGroupFeature> {

    public AttributesGroupFeature(FeatureParentInterface parent, boolean requirePremium) {
        super(parent, "attributes", "Attributes", new String[]{"&7&oAttributes"}, Material.ANVIL, requirePremium);
    }

    @Override
    public AttributesGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new AttributesGroupFeature(newParent, isRequirePremium()));
    }
}
