package com.solviren.score.features.editor;

import com.solviren.score.editor.NewInteractionClickedGUIManager;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the editors of one kind of object and takes the clicks and chat answers of the players
 * who use them.
 *
 * @param <E> the editor
 * @param <T> what it edits
 */
public abstract class FeatureEditorManagerAbstract<E extends FeatureEditorInterface<T>, T> {

    public abstract E buildEditor(T parent);

    public void startEditing(Player player, T parent) {
        buildEditor(parent).openGUISync(player);
    }

    /** A chat answer of a player editing: the editors of this kind take none yet. */
    public void receiveMessage(NewInteractionClickedGUIManager<E> interact) {
    }

    /** A click in the editor: the editors of this kind take none yet. */
    public void clicked(ItemStack item, NewInteractionClickedGUIManager<E> interact, ClickType click) {
    }
}
