/*
 * Filters an activator by block material: it holds one list of names, and isValid accepts any
 * material when the list is empty or when one name matches it.
 */
package com.solviren.score.features.custom.detailedblocks;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * The blocks an activator works on, by their material names; empty, all blocks.
 */
public class DetailedBlocks extends FeatureGroupAbstract<DetailedBlocks> {

    /**
     * Names as the file writes them; they are matched at check time, not parsed on load.
     */
    private final ListUncoloredStringFeature blocks;

    public DetailedBlocks(FeatureParentInterface parent) {
        super(parent, "detailedBlocks", "Detailed Blocks", new String[]{"&7&oThe blocks it works on", "&7&oempty = all blocks"},
                Material.GRASS_BLOCK, false);
        blocks = new ListUncoloredStringFeature(this, "blocks", new ArrayList<>(), "Blocks",
                new String[]{"&7&oThe material names"}, Material.GRASS_BLOCK, false, false, Optional.empty());
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(blocks));
    }

    /** Whether the block, of the material it had when the event happened, is one of them. */
    public boolean isValid(Block block, Optional<Player> player, Event e, StringPlaceholder sp, Material material, List<String> states) {
        // Only the material argument is compared, ignoring case, with its enum name, so
        // grass_block matches GRASS_BLOCK. The block's current type is not read, so a block that
        // has changed is judged by the material passed in.
        return blocks.getValue().isEmpty() || blocks.getValue().stream().anyMatch(b -> b.equalsIgnoreCase(material.name()));
    }

    @Override
    public DetailedBlocks clone(FeatureParentInterface newParent) {
        return copyTo(new DetailedBlocks(newParent));
    }
}
