/*
 * Holds one on/off switch per RestrictionEnum constant under the group key restrictions, each
 * named by the constant's edit name and started from the given defaults. The is method reads a
 * switch, getFeatures lists them all, and clone rebuilds them from the same defaults under a new
 * parent.
 */
package com.solviren.score.features.custom.restrictions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.BooleanFeature;

import org.bukkit.Material;

/**
 * The "restrictions" section of an item: one switch per {@link RestrictionEnum}, each starting
 * from the default it is given.
 */
public class Restrictions extends FeatureGroupAbstract<Restrictions> {

    private final Map<RestrictionEnum, Boolean> defaults;
    private final Map<RestrictionEnum, BooleanFeature> restrictions = new EnumMap<>(RestrictionEnum.class);

    /**
     * A constant that is absent from defaults starts false; for example, with only CANCEL_DROP
     * mapped to true, cancelDrop starts on and the other 28 start off.
     */
    public Restrictions(FeatureParentInterface parent, Map<RestrictionEnum, Boolean> defaults) {
        super(parent, "restrictions", "Restrictions", new String[]{"&7&oWhat the item can't do"}, Material.BARRIER, false);
        this.defaults = defaults;
        for (RestrictionEnum r : RestrictionEnum.values()) {
            restrictions.put(r, new BooleanFeature(this, r.getEditName(), defaults.getOrDefault(r, false), r.getEditName(),
                    new String[]{}, Material.BARRIER, false, false));
        }
    }

    /**
     * The constructor gives every constant an entry, so this lookup never yields null.
     */
    public boolean is(RestrictionEnum restriction) {
        return restrictions.get(restriction).getValue();
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(restrictions.values());
    }

    @Override
    public Restrictions clone(FeatureParentInterface newParent) {
        return copyTo(new Restrictions(newParent, defaults));
    }
}
