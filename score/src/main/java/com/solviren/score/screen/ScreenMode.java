package com.solviren.score.screen;

/**
 * How a screen is shown. {@link #CHEST} is the inventory menu every client can show, and the
 * last fallback; {@link #FLOATING} is a panel of display entities in front of the player;
 * {@link #PINNED} is a panel held close to the eye, which needs the screens resource pack;
 * {@link #AUTO} leaves the choice to the configured default.
 */
public enum ScreenMode {
    CHEST, FLOATING, PINNED, AUTO
}
