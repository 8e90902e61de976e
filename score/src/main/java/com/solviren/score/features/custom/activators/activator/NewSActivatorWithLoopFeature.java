package com.solviren.score.features.custom.activators.activator;

import com.solviren.score.features.custom.loop.LoopFeatures;

/**
 * An activator that can run on a delay (a loop option), with the loop settings it is run by.
 */
public interface NewSActivatorWithLoopFeature {

    LoopFeatures getLoopFeatures();
}
