package com.solviren.score.screen.internal;

import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenSpec;

import org.bukkit.entity.Player;

/**
 * A renderer for the single ScreenMode it reports.
 */
public interface ScreenRenderer {

    ScreenMode getMode();

    /** Refusal reason at render time, or null if the spec may open. */
    String refusal(Player player, ScreenSpec spec);

    /**
     * Returns the session that renders the spec for the player.
     */
    AbstractScreenSession open(Player player, ScreenSpec spec);
}
