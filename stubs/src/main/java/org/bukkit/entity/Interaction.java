// Stand-in for the Bukkit API's Interaction: an invisible box, standing on its position, that
// players can click and attack.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Interaction extends Entity {

    private float width = 1f;
    private float height = 1f;
    private boolean responsive;

    public Interaction(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public float getInteractionWidth() {
        return width;
    }

    public void setInteractionWidth(float width) {
        this.width = width;
    }

    public float getInteractionHeight() {
        return height;
    }

    public void setInteractionHeight(float height) {
        this.height = height;
    }

    public void setResponsive(boolean responsive) {
        this.responsive = responsive;
    }
}
