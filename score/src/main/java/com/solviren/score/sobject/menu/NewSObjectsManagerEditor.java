/*
 * Opens a plugin's object menus for players through one shared instance, made on first request,
 * which keeps no state of its own.
 */
package com.solviren.score.sobject.menu;

import com.solviren.score.menu.GUI;

import org.bukkit.entity.Player;

/**
 * Opens the menus that list a plugin's objects.
 */
public final class NewSObjectsManagerEditor {

    private static NewSObjectsManagerEditor instance;

    public static NewSObjectsManagerEditor getInstance() {
        if (instance == null) {
            instance = new NewSObjectsManagerEditor();
        }
        return instance;
    }

    public void startEditing(Player player, GUI objectsMenu) {
        // The menu builds its own contents; this only opens it for the player.
        objectsMenu.openGUISync(player);
    }
}
