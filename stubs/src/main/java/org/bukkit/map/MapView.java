// Stand-in for the Bukkit API's MapView: a map of the world (its id) and the renderers that draw it.
package org.bukkit.map;

import java.util.ArrayList;
import java.util.List;

public class MapView {

    private final int id;
    private final List<MapRenderer> renderers = new ArrayList<>();

    public MapView(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /** A copy: changes go through addRenderer and removeRenderer. */
    public List<MapRenderer> getRenderers() {
        return new ArrayList<>(renderers);
    }

    public void addRenderer(MapRenderer renderer) {
        renderers.add(renderer);
    }

    public boolean removeRenderer(MapRenderer renderer) {
        return renderers.remove(renderer);
    }
}
