package com.solviren.score.screen;

/** What a widget is, which decides whether it is clickable. */
public enum WidgetKind {
    /** Static text; not clickable. */
    LABEL,
    /** A push button; clickable. */
    BUTTON,
    /** A clickable tile. */
    TILE,
    /** An icon; not clickable. */
    ICON,
    /** A plain rectangle; not clickable. */
    FILL,
    /** An image; clickable. */
    IMAGE;

    public boolean isClickable() {
        // ScreenLayout.hit returns only these three kinds, and only when the widget is also
        // enabled.
        return this == BUTTON || this == TILE || this == IMAGE;
    }
}
