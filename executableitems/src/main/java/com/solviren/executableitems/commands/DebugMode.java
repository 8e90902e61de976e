/*
 * Holds debug-mode state in a lazily created singleton: a list of players in debug mode, and a
 * console flag that starts off.
 */
package com.solviren.executableitems.commands;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

public class DebugMode {
    private static DebugMode instance;
    private List<Player> playersInDebugMode;
    private boolean enabledInConsole;

    public DebugMode() {
        this.playersInDebugMode = new ArrayList<>();
        this.enabledInConsole = false;
    }

    public static DebugMode getInstance() {
        if (instance == null) instance = new DebugMode();
        return instance;
    }

    /**
     * Returns the live list, so changes made through it change the shared state.
     */
    public List<Player> getPlayersInDebugMode() {
        return playersInDebugMode;
    }

    public boolean isEnabledInConsole() {
        return enabledInConsole;
    }

    public void setEnabledInConsole(boolean enabledInConsole) {
        this.enabledInConsole = enabledInConsole;
    }
}
