// Stand-in for the HeadDatabase plugin's API: the heads of its catalogue by id. The stand-in
// server has no catalogue, so no id gives a head.
package me.arcaniax.hdb.api;

import org.bukkit.inventory.ItemStack;

public class HeadDatabaseAPI {

    public ItemStack getItemHead(String id) {
        return null;
    }
}
