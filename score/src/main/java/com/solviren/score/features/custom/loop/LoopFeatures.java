/*
 * Holds the timing of an activator's loop: one integer setting, delay, under the group key
 * loopFeatures.
 */
package com.solviren.score.features.custom.loop;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.solviren.score.features.FeatureGroupAbstract;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.features.FeatureParentInterface;
import com.solviren.score.features.types.IntegerFeature;

import org.bukkit.Material;

/**
 * The settings of an activator with a loop option: its delay, in ticks.
 */
public class LoopFeatures extends FeatureGroupAbstract<LoopFeatures> {

    private final IntegerFeature delay;

    public LoopFeatures(FeatureParentInterface parent) {
        super(parent, "loopFeatures", "Loop Features", new String[]{"&7&oThe loop settings"}, Material.CLOCK, false);
        // The delay starts at 20 ticks, which is one second on a server running at the standard 20
        // ticks per second.
        delay = new IntegerFeature(this, "delay", Optional.of(20), "Delay", new String[]{"&7&oIn ticks"}, Material.CLOCK, false);
    }

    public IntegerFeature getDelay() {
        return delay;
    }

    @Override
    public List<FeatureInterface> getFeatures() {
        return new ArrayList<>(List.of(delay));
    }

    @Override
    public LoopFeatures clone(FeatureParentInterface newParent) {
        // Built fresh under newParent, so the clone's delay belongs to the new group; copyTo gives
        // the result.
        return copyTo(new LoopFeatures(newParent));
    }
}
