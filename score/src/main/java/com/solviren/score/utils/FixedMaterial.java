package com.solviren.score.utils;

import java.util.List;

import org.bukkit.Material;

/**
 * Materials whose name changed between server versions.
 */
public final class FixedMaterial {

    private FixedMaterial() {
    }

    public static Material getHead() {
        return Material.PLAYER_HEAD;
    }

    /** The first of the names that this server knows; null when it knows none. */
    public static Material getMaterial(List<String> names) {
        for (String name : names) {
            Material m = Material.matchMaterial(name);
            if (m != null) {
                return m;
            }
        }
        return null;
    }
}
