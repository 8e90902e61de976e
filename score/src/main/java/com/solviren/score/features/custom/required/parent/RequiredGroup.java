package com.solviren.score.features.custom.required.parent;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureParentInterface;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * What a player must have for an activator to run, taken from them when it runs. No kind of
 * requirement is known yet: the section's keys are kept as the file has them, and nothing is
 * required.
 */
public class RequiredGroup extends FeatureGroupAbstract<RequiredGroup> {

    public RequiredGroup(FeatureParentInterface parent) {
        super(parent, "required", "Required", new String[]{"&7&oWhat the player must have"}, Material.CHEST, false);
    }

    public boolean verify(Player p, Event e) {
        return true;
    }

    public void take(Player p) {
    }

    @Override
    public RequiredGroup clone(FeatureParentInterface newParent) {
        return copyTo(new RequiredGroup(newParent));
    }
}
