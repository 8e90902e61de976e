package com.solviren.score.editor;

import com.solviren.score.features.FeatureAbstract;

import org.bukkit.entity.Player;

/**
 * One interaction of a player with an editor: the editor's menu and the player, and, when the
 * player was asked to type a value in the chat, the feature clicked and the line typed.
 *
 * @param <E> the editor
 */
public class NewInteractionClickedGUIManager<E> {

    public E gui;
    public Player player;
    public FeatureAbstract<?, ?> feature;
    public String message;

    public NewInteractionClickedGUIManager(E gui, Player player) {
        this.gui = gui;
        this.player = player;
    }
}
