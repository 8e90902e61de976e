package com.solviren.score.events.loop;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.custom.activators.activator.NewSActivatorWithLoopFeature;

/**
 * The activators with a loop option, which are run on their delay rather than by an event. An
 * activator registers itself when it is saved with such an option.
 */
public final class LoopManager {

    private static LoopManager instance;

    private final List<NewSActivatorWithLoopFeature> loopActivators = new ArrayList<>();

    public static LoopManager getInstance() {
        if (instance == null) {
            instance = new LoopManager();
        }
        return instance;
    }

    public void addLoopActivator(NewSActivatorWithLoopFeature activator) {
        if (!loopActivators.contains(activator)) {
            loopActivators.add(activator);
        }
    }

    public void removeLoopActivator(NewSActivatorWithLoopFeature activator) {
        loopActivators.remove(activator);
    }
}
