package com.solviren.score.sobject.sactivator;

/**
 * What sets an activator off (a click, a death, a loop...). Each plugin lists its own in an enum.
 */
public interface SOption {

    /** True for the options run on a delay rather than by an event. */
    boolean isLoopOption();
}
