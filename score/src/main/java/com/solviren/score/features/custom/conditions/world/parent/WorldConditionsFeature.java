package com.solviren.score.features.custom.conditions.world.parent;

import java.util.ArrayList;
import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListFeatureAbstract;
import com.solviren.score.utils.messages.SendMessage;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The conditions an activator checks on the player's world, one line each. No single condition is
 * known yet: the lines are kept as the file has them, and the conditions are met.
 */
public class WorldConditionsFeature extends ListFeatureAbstract<WorldConditionsFeature> {

    public WorldConditionsFeature(FeatureParentInterface parent, String name, String editorName, String[] editorDescription) {
        super(parent, name, new ArrayList<>(), editorName, editorDescription, Material.ANVIL, false);
    }

    public boolean verifConditions(World world, Optional<Player> launcher, SendMessage sm, Event e) {
        return true;
    }

    @Override
    public WorldConditionsFeature clone(FeatureParentInterface newParent) {
        WorldConditionsFeature clone = new WorldConditionsFeature(newParent, getName(), getEditorName(), getEditorDescription());
        clone.setValue(new ArrayList<>(getValue()));
        return clone;
    }
}
