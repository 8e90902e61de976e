package com.solviren.score.features.custom.drop.glowdrop;

import org.bukkit.entity.Item;

/**
 * Makes dropped items glow.
 */
public final class GlowDropManager {

    private static GlowDropManager instance;

    public static GlowDropManager getInstance() {
        if (instance == null) {
            instance = new GlowDropManager();
        }
        return instance;
    }

    /** The glow keeps the server's default colour, whatever colour (a name such as GREEN) is asked. */
    public void addGlow(Item item, String color) {
        item.setGlowing(true);
    }
}
