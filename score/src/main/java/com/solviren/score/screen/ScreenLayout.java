package com.solviren.score.screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An immutable frame: everything to draw plus the coordinate space it lives in.
 */
public final class ScreenLayout {

    private final String title;
    private final double width;
    private final double height;
    private final List<ScreenWidget> widgets;
    private final int chestRows;

    public ScreenLayout(String title, double width, double height, List<ScreenWidget> widgets, int chestRows) {
        // A null title becomes the empty string, so getTitle never returns null.
        this.title = title == null ? "" : title;
        this.width = width;
        this.height = height;
        // The list is copied, then wrapped. Later edits to the caller's list never reach this
        // layout, and a null list throws.
        this.widgets = Collections.unmodifiableList(new ArrayList<>(widgets));
        // Clamped into 1..6: for example, 0 becomes 1, 9 becomes 6, and 4 stays 4.
        this.chestRows = Math.max(1, Math.min(6, chestRows));
    }

    public String getTitle() {
        return title;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    public List<ScreenWidget> getWidgets() {
        return widgets;
    }

    /** Chest rows, clamped to 1..6. */
    public int getChestRows() {
        return chestRows;
    }

    /**
     * Returns the first widget with this id, or null. Built widgets always have a non-empty id, so
     * a null id matches nothing.
     */
    public ScreenWidget get(String id) {
        for (ScreenWidget w : widgets) {
            if (w.getId().equals(id)) {
                return w;
            }
        }
        return null;
    }

    /**
     * The topmost clickable widget under a point, or null. Later widgets paint
     * over earlier ones, so the last match wins.
     */
    public ScreenWidget hit(double pu, double pv) {
        // A point outside the frame misses, even over a widget that reaches past the edge. The
        // frame edges themselves count as inside.
        if (pu < 0 || pv < 0 || pu > width || pv > height) {
            return null;
        }
        for (int i = widgets.size() - 1; i >= 0; i--) {
            ScreenWidget w = widgets.get(i);
            if (w.isClickable() && w.contains(pu, pv)) {
                return w;
            }
        }
        return null;
    }

    /**
     * A copy with one widget swapped out, appended if its id is new.
     */
    public ScreenLayout with(ScreenWidget replacement) {
        List<ScreenWidget> list = new ArrayList<>(widgets);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId().equals(replacement.getId())) {
                list.set(i, replacement);
                // Only the first widget with a matching id is replaced; any later duplicates stay.
                return new ScreenLayout(title, width, height, list, chestRows);
            }
        }
        list.add(replacement);
        return new ScreenLayout(title, width, height, list, chestRows);
    }
}
