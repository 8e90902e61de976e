package com.solviren.score.utils.emums;

/**
 * The click an activator waits for.
 */
public enum DetailedClick {
    LEFT, RIGHT
}
