/*
 * Holds whether an item is given to players on their first join, and how many, as a switch and an
 * amount under the group key giveFirstJoin. Both settings are built with this group as their
 * parent, getFeatures lists the switch first, and clone rebuilds the group under a new parent
 * through copyTo.
 */
package com.solviren.score.features.custom.givefirstjoin;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;
import com.solviren.score.features.types.IntegerFeature;

import org.bukkit.Material;

/**
 * The "giveFirstJoin" section of an item: whether players get it on their first join, and how
 * many.
 */
public class GiveFirstJoinFeatures extends FeatureGroupAbstract<GiveFirstJoinFeatures> {

    private final BooleanFeature giveFirstJoin;
    private final IntegerFeature giveFirstJoinAmount;

    /**
     * The group and its switch share the name giveFirstJoin; the switch starts false and the
     * amount starts at 1.
     */
    public GiveFirstJoinFeatures(FeatureParentInterface parent) {
        super(parent, "giveFirstJoin", "Give first join", new String[]{"&7&oGive first join"}, Material.CHEST, false);
        giveFirstJoin = new BooleanFeature(this, "giveFirstJoin", false, "Give first join",
                new String[]{"&7&oGiven on a player's first join"}, Material.LEVER, false, false);
        giveFirstJoinAmount = new IntegerFeature(this, "giveFirstJoinAmount", Optional.of(1), "Amount",
                new String[]{"&7&oHow many are given"}, Material.CHEST, false);
    }

    public BooleanFeature getGiveFirstJoin() {
        return giveFirstJoin;
    }

    public IntegerFeature getGiveFirstJoinAmount() {
        return giveFirstJoinAmount;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        // A fresh list on each call, so changing it leaves the group's two settings in place.
        return new ArrayList<>(List.of(giveFirstJoin, giveFirstJoinAmount));
    }

    @Override
    public GiveFirstJoinFeatures clone(FeatureParentInterface newParent) {
        return copyTo(new GiveFirstJoinFeatures(newParent));
    }
}
