// Stand-in for the Bukkit API's MapMeta: the meta of a filled map, naming the map it shows.
package org.bukkit.inventory.meta;

import org.bukkit.map.MapView;

public class MapMeta extends ItemMeta {

    private MapView view;

    public MapView getMapView() {
        return view;
    }

    public void setMapView(MapView view) {
        this.view = view;
    }
}
