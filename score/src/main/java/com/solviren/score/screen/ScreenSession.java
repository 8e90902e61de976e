package com.solviren.score.screen;

import org.bukkit.entity.Player;

/**
 * One open screen. Owned by {@link Screens}; modules keep it to edit text or
 * swap the layout while the screen is open.
 */
public interface ScreenSession {

    /**
     * Screens keeps at most one session per player. Opening another screen for the same player
     * ends this one with CloseReason.PLUGIN.
     */
    Player getPlayer();

    ScreenSpec getSpec();

    /** The renderer actually in use, which may differ from what the spec asked for. */
    ScreenMode getMode();

    ScreenLayout getLayout();

    /** Replace the whole layout. */
    void setLayout(ScreenLayout layout);

    /**
     * Replace one widget's text; {@link #setLayout} is the whole-frame path.
     */
    void setText(String widgetId, String text);

    boolean isOpen();

    /** End the session through the normal path. */
    void close();

    /**
     * Ignore clicks until the player looks away. Does nothing unless a session
     * overrides it.
     */
    default void holdClicksUntilLookAway() {
    }
}
