package com.solviren.score.events.loop;

import java.util.ArrayList;
import java.util.List;

import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.custom.activators.activator.NewSActivatorWithLoopFeature;

/**
 * The activators with a loop option, which are run on their delay rather than by an event. An
 * activator registers itself when its object is loaded or saved with such an option; ExecutableItems'
 * LoopUpdater runs them.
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

    /** The activators with a loop option, each run on its own delay. */
    public List<NewSActivatorWithLoopFeature> getLoopActivators() {
        return loopActivators;
    }

    /** Replaces the one it is a copy of (an older load of its object), which would run on its old delay. */
    public void addLoopActivator(NewSActivatorWithLoopFeature activator) {
        loopActivators.removeIf(a -> ((NewSActivator) a).isEqualsOrAClone((NewSActivator) activator));
        loopActivators.add(activator);
    }

    public void removeLoopActivator(NewSActivatorWithLoopFeature activator) {
        loopActivators.remove(activator);
    }
}
