package com.solviren.score.features.custom.conditions.block.parent;

import java.util.ArrayList;
import java.util.Optional;

import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListFeatureAbstract;
import com.solviren.score.utils.messages.SendMessage;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The conditions an activator checks on the target block, one line each. No single condition is
 * known yet: the lines are kept as the file has them, and the conditions are met.
 */
public class BlockConditionsFeature extends ListFeatureAbstract<BlockConditionsFeature> {

    public BlockConditionsFeature(FeatureParentInterface parent, String name, String editorName, String[] editorDescription) {
        super(parent, name, new ArrayList<>(), editorName, editorDescription, Material.ANVIL, false);
    }

    public boolean verifConditions(Block block, Optional<Player> launcher, SendMessage sm, Event e) {
        return true;
    }

    @Override
    public BlockConditionsFeature clone(FeatureParentInterface newParent) {
        BlockConditionsFeature clone = new BlockConditionsFeature(newParent, getName(), getEditorName(), getEditorDescription());
        clone.setValue(new ArrayList<>(getValue()));
        return clone;
    }
}
