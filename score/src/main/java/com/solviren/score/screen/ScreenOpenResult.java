package com.solviren.score.screen;

/**
 * What happened when a screen was asked to open, including the mode it
 * resolved to.
 */
public final class ScreenOpenResult {

    private final boolean opened;
    private final ScreenMode mode;
    private final String note;

    /**
     * Screens.open passes a mode only when opened is true. A failed open has a null mode and may
     * still carry a note.
     */
    public ScreenOpenResult(boolean opened, ScreenMode mode, String note) {
        this.opened = opened;
        this.mode = mode;
        this.note = note;
    }

    public boolean isOpened() {
        return opened;
    }

    /** The renderer that actually showed the screen, or null when nothing opened. */
    public ScreenMode getMode() {
        return mode;
    }

    /** The first refusal or error met while opening, or null when there was none. */
    public String getNote() {
        return note;
    }
}
