package com.solviren.score.utils;

import org.bukkit.inventory.meta.ItemMeta;

/**
 * An item's meta carried through several changes, then set back on the item once (the item
 * only hands out copies of its meta).
 */
public class DynamicMeta {

    private final ItemMeta meta;

    public DynamicMeta(ItemMeta meta) {
        this.meta = meta;
    }

    public ItemMeta getMeta() {
        return meta;
    }
}
