// Stand-in for the Bukkit API's TextDisplay: a display entity that draws a text, on a background.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;

/**
 * TextAlignment here has only CENTER, unlike Bukkit's, which also has LEFT and RIGHT, and most
 * setters store a value that no getter reads back.
 */
public class TextDisplay extends Display {

    /** How the lines of the text line up. */
    public enum TextAlignment {
        CENTER
    }

    private String text;
    private int lineWidth = 200;
    private TextAlignment alignment = TextAlignment.CENTER;
    private boolean shadowed;
    private boolean seeThrough;
    private boolean defaultBackground;
    private Color backgroundColor;

    public TextDisplay(UUID uniqueId, Location location) {
        super(uniqueId, location);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    public void setShadowed(boolean shadowed) {
        this.shadowed = shadowed;
    }

    public void setSeeThrough(boolean seeThrough) {
        this.seeThrough = seeThrough;
    }

    public void setDefaultBackground(boolean defaultBackground) {
        this.defaultBackground = defaultBackground;
    }

    public void setBackgroundColor(Color color) {
        this.backgroundColor = color;
    }
}
