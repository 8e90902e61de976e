package com.solviren.score.features.custom.enchantments.group;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;

/**
 * The "enchantments" section of an item: its enchantments.
 * Its keys are kept and written back as the file has them.
 */
public class EnchantmentsGroupFeature extends FeatureGroupAbstract<EnchantmentsGroupFeature> {

    public EnchantmentsGroupFeature(FeatureParentInterface parent, boolean requirePremium) {
        super(parent, "enchantments", "Enchantments", new String[]{"&7&oEnchantments"}, Material.BOOK, requirePremium);
    }

    @Override
    public EnchantmentsGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new EnchantmentsGroupFeature(newParent, isRequirePremium()));
    }
}
