package com.solviren.score.splugin;

import org.bukkit.plugin.Plugin;

/**
 * What SCore needs to know of a plugin built on it: its names, the objects it loads and its
 * edition. {@link SPlugins#of} finds it for an installed plugin.
 */
public interface SPlugin {

    String getName();

    /** A short name for messages and tools, e.g. "EI". */
    String getShortName();

    /** The plural name of the objects the plugin loads, e.g. "items". */
    String getObjectName();

    Plugin getPlugin();

    /** How many objects the free edition may load. */
    int getMaxSObjectsLimit();

    /** True for the free edition. */
    boolean isLotOfWork();
}
