package com.solviren.score.editor;

import org.bukkit.entity.Player;

/**
 * One interaction of a player with an editor: the editor's menu and the player.
 *
 * @param <E> the editor
 */
public class NewInteractionClickedGUIManager<E> {

    public E gui;
    public Player player;

    public NewInteractionClickedGUIManager(E gui, Player player) {
        this.gui = gui;
        this.player = player;
    }
}
