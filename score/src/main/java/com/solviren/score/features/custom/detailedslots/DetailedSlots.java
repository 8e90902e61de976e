package com.solviren.score.features.custom.detailedslots;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.list.ListUncoloredStringFeature;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;

/**
 * The inventory slots an object must be in for its activator to run: slot numbers as the player's
 * inventory counts them (40 is the off hand), and -1 for the main hand, whatever slot it holds.
 */
public class DetailedSlots extends FeatureGroupAbstract<DetailedSlots> {

    public static final int MAIN_HAND = -1;

    private final ListUncoloredStringFeature slots;

    public DetailedSlots(FeatureParentInterface parent) {
        super(parent, "detailedSlots", "Detailed Slots", new String[]{"&7&oThe slots where the item works", "&a-1 &7&o= main hand"},
                Material.CHEST, false);
        slots = new ListUncoloredStringFeature(this, "slots", List.of(String.valueOf(MAIN_HAND)), "Slots",
                new String[]{"&7&oThe slot numbers"}, Material.CHEST, false, false, Optional.empty());
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(slots));
    }

    /** The slots; a line that is no number is skipped, and left out when saved. */
    public List<Integer> getSlots() {
        List<Integer> list = new ArrayList<>();
        for (String s : slots.getValue()) {
            try {
                list.add(Integer.parseInt(s.trim()));
            } catch (NumberFormatException e) {
                // Not a slot.
            }
        }
        return list;
    }

    /** Writes the slots as numbers, as the file gives them. */
    @Override
    public void save(ConfigurationSection section) {
        super.save(section);
        section.getConfigurationSection(getName()).set(slots.getName(), getSlots());
    }

    public boolean verifSlot(int slot, boolean mainHand) {
        List<Integer> list = getSlots();
        return list.contains(slot) || mainHand && list.contains(MAIN_HAND);
    }

    @Override
    public DetailedSlots clone(FeatureParentInterface newParent) {
        return copyTo(new DetailedSlots(newParent));
    }
}
