// Stand-in for the Bukkit API's Display: an entity that only draws something (text, an item, a
// block), placed by its transformation from its own position and turned by its yaw and pitch.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.util.Transformation;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Display extends Entity {

    /** Whether the drawing turns to face the viewer. */
    public enum Billboard {
        FIXED, CENTER
    }

    /** The block and sky light the drawing is lit with. */
    public static final class Brightness {
        private final int blockLight;
        private final int skyLight;

        public Brightness(int blockLight, int skyLight) {
            this.blockLight = blockLight;
            this.skyLight = skyLight;
        }
    }

    private Billboard billboard = Billboard.FIXED;
    private Brightness brightness;
    private int interpolationDuration;
    private float viewRange = 1f;
    private float displayWidth;
    private float displayHeight;
    private Transformation transformation = new Transformation(new Vector3f(), new Quaternionf(), new Vector3f(1, 1, 1),
            new Quaternionf());

    public Display(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public void setBillboard(Billboard billboard) {
        this.billboard = billboard;
    }

    public void setBrightness(Brightness brightness) {
        this.brightness = brightness;
    }

    public void setInterpolationDuration(int ticks) {
        this.interpolationDuration = ticks;
    }

    public void setViewRange(float range) {
        this.viewRange = range;
    }

    public void setDisplayWidth(float width) {
        this.displayWidth = width;
    }

    public void setDisplayHeight(float height) {
        this.displayHeight = height;
    }

    public Transformation getTransformation() {
        return transformation;
    }

    public void setTransformation(Transformation transformation) {
        this.transformation = transformation;
    }
}
