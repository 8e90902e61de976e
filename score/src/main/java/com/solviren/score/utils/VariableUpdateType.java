package com.solviren.score.utils;

/**
 * How a new value of a variable is applied: it replaces the value (SET) or is added to it (MODIFICATION).
 */
public enum VariableUpdateType {
    SET,
    MODIFICATION
}
