package com.solviren.score.utils.backward_compatibility;

import com.solviren.score.SCore;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Reads an inventory's holder without the copy of its block state that Paper makes by default:
 * menus only compare the holder, and the copy costs a block state snapshot per call.
 */
public final class SnapshotUtils {

    private SnapshotUtils() {
    }

    public static InventoryHolder getHolderNoSnapshot(Inventory inv) {
        // getHolder(boolean) exists on Paper only.
        return SCore.isPaper() ? inv.getHolder(false) : inv.getHolder();
    }
}
