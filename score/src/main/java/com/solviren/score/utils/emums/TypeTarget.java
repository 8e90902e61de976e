package com.solviren.score.utils.emums;

/**
 * What a click must aim at for an activator to run: anything, only the air or only a block.
 */
public enum TypeTarget {
    NO_TYPE_TARGET, ONLY_AIR, ONLY_BLOCK
}
