package com.solviren.score.screen;

/**
 * Turns one {@link ScreenInput} into an action. A module implements this and
 * dispatches over the {@link ScreenInput} subtypes.
 */
public interface ScreenInputHandler {

    /**
     * A spec from ScreenSpec.build always has a handler, since a missing one becomes a no-op.
     */
    void onInput(ScreenSession session, ScreenInput input);
}
