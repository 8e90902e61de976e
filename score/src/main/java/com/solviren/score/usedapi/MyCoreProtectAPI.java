package com.solviren.score.usedapi;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * What SCore writes in the log of the CoreProtect plugin, when the server has it
 * ({@code SCore.hasCoreProtect}). CoreProtect's API is served by no registry this build reads,
 * so there is no log to write to: a pickup is not recorded.
 */
public class MyCoreProtectAPI {

    public void addPickup(Location location, ItemStack item, Player player) {
    }
}
