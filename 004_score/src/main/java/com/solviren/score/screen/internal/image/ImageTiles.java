package com.solviren.score.screen.internal.image;

import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.internal.display.DisplayScreenSession;

/**
 * An image or logo drawn on map tiles near the eye of a pinned screen, for players who loaded the
 * screens pack. Map tiles are not drawn yet: building one throws, and the session warns once and
 * draws the screen without its images.
 */
public final class ImageTiles {

    /** Draws the image at {@code url} over the rect {cx, cy, w, h}, in centred layout units. */
    public ImageTiles(DisplayScreenSession session, String url, double[] rect) {
        throw new UnsupportedOperationException("map tiles are not drawn yet");
    }

    /** Draws an IMAGE widget's picture over its box. */
    public ImageTiles(DisplayScreenSession session, ScreenWidget widget) {
        throw new UnsupportedOperationException("map tiles are not drawn yet");
    }

    public void update(String url, double[] rect) {
    }

    public void update(ScreenWidget widget) {
    }

    /** Removes the tiles and frees their maps. */
    public void remove() {
    }
}
