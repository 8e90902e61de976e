// Stand-in for the WildStacker plugin's API: how many items an item entity stands for. Without
// WildStacker's stacking, that is its stack's amount.
package com.bgsoftware.wildstacker.api;

import org.bukkit.entity.Item;

public final class WildStackerAPI {

    private WildStackerAPI() {
    }

    public static int getItemAmount(Item item) {
        return item.getItemStack().getAmount();
    }
}
