/*
 * Wraps Bukkit's world lookup by name in an Optional, which is empty when no loaded world has that
 * name.
 */
package com.solviren.score.usedapi;

import java.util.Optional;

import org.bukkit.Bukkit;
import org.bukkit.World;

/**
 * Finds worlds by name.
 */
public final class AllWorldManager {

    private AllWorldManager() {
    }

    public static Optional<World> getWorld(String name) {
        return Optional.ofNullable(Bukkit.getWorld(name));
    }
}
