package com.solviren.score.features.custom.conditions.placeholders.group;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The conditions of an activator on placeholders' values. No single condition is known yet: the
 * section's keys are kept as the file has them, and the conditions are met.
 */
public class PlaceholderConditionGroupFeature extends FeatureGroupAbstract<PlaceholderConditionGroupFeature> {

    public PlaceholderConditionGroupFeature(FeatureParentInterface parent) {
        super(parent, "placeholderConditions", "Placeholder Conditions", new String[]{"&7&oConditions on placeholders"},
                Material.COMPASS, false);
    }

    public boolean verify(Player p, Player target, StringPlaceholder sp, Event e) {
        return true;
    }

    @Override
    public PlaceholderConditionGroupFeature clone(FeatureParentInterface newParent) {
        return copyTo(new PlaceholderConditionGroupFeature(newParent));
    }
}
