package com.solviren.score.utils.emums;

/**
 * What a click aimed at: the air or a block.
 */
public enum DetailedInteraction {
    AIR, BLOCK
}
