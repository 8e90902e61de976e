package com.solviren.score.api.executableitems.config;

/**
 * An item of ExecutableItems, as SCore knows it without depending on ExecutableItems.
 */
public interface ExecutableItemInterface {
}
