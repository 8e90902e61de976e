// Stand-in for the Bukkit API's MapCanvas: the 128x128 pixels of a map as sent to one player. A
// pixel holds a map colour index or an image's colour, as drawn; the stand-in's client shows none
// of them, so colours are not matched to the map palette.
package org.bukkit.map;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Objects;

public class MapCanvas {

    private final Object[] pixels = new Object[128 * 128];

    public void setPixel(int x, int y, byte color) {
        put(x, y, color);
    }

    /** Draws the image's pixels that aren't transparent, its top left corner at x, y. */
    public void drawImage(int x, int y, Image image) {
        BufferedImage img = (BufferedImage) image;
        for (int i = 0; i < img.getWidth(); i++) {
            for (int j = 0; j < img.getHeight(); j++) {
                int argb = img.getRGB(i, j);
                if (argb >>> 24 != 0) {
                    put(x + i, y + j, argb);
                }
            }
        }
    }

    private void put(int x, int y, Object value) {
        if (x >= 0 && x < 128 && y >= 0 && y < 128) {
            pixels[y * 128 + x] = value;
        }
    }

    /** Stand-in only: how many pixels were drawn. */
    public long drawn() {
        return Arrays.stream(pixels).filter(Objects::nonNull).count();
    }
}
