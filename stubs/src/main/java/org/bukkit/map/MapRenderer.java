// Stand-in for the Bukkit API's MapRenderer: draws a map's pixels for a player.
package org.bukkit.map;

import org.bukkit.entity.Player;

public abstract class MapRenderer {

    /** @param contextual whether it draws each player's own picture (the stand-in renders per player anyway) */
    public MapRenderer(boolean contextual) {
    }

    public abstract void render(MapView map, MapCanvas canvas, Player player);
}
