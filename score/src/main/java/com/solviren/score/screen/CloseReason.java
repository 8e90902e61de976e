package com.solviren.score.screen;

/** Why a session ended. */
public enum CloseReason {
    PLAYER,
    DAMAGE,
    TELEPORT,
    WORLD,
    /**
     * Closing with QUIT also makes Screens forget the player's chosen mode.
     */
    QUIT,
    DEATH,
    PLUGIN
}
