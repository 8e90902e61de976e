package com.solviren.score.features.custom.useperday;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.IntegerFeature;
import com.solviren.score.utils.placeholders.StringPlaceholder;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/**
 * How many times a day a player may use an object or an activator (-1: no limit), counted under
 * the id given at construction, e.g. "sword" or "sword&gt;activator0".
 */
public class UsePerDayFeature extends FeatureGroupAbstract<UsePerDayFeature> {

    private final String id;
    private final IntegerFeature maxUsePerDay;

    public UsePerDayFeature(FeatureParentInterface parent, String id) {
        super(parent, "usePerDay", "Use per day", new String[]{"&7&oHow many times a day it can be used"}, Material.CLOCK, false);
        this.id = id;
        this.maxUsePerDay = new IntegerFeature(this, "maxUsePerDay", Optional.of(-1), "Max use per day",
                new String[]{"&7&oThe uses per day of a player", "&a-1 &7&o= no limit"}, Material.CLOCK, false);
    }

    public String getId() {
        return id;
    }

    public IntegerFeature getMaxUsePerDay() {
        return maxUsePerDay;
    }

    /**
     * Whether the player may use it once more today. The uses are not counted yet (that comes with
     * the activators' runtime), so every use is allowed.
     */
    public boolean verify(Player p, Event e, StringPlaceholder sp) {
        return true;
    }

    /** Counts a use of the player today: not counted yet, see {@link #verify}. */
    public void incrementUsage(Player p) {
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(maxUsePerDay));
    }

    @Override
    public UsePerDayFeature clone(FeatureParentInterface newParent) {
        return copyTo(new UsePerDayFeature(newParent, id));
    }
}
