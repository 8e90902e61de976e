package com.solviren.score.features.editor;

import java.util.List;

import com.solviren.score.editor.NewInteractionClickedGUIManager;
import com.solviren.score.features.FeatureInterface;
import com.solviren.score.menu.GUI;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

/**
 * The editor of an object or a group of features: a chest menu with a button per feature.
 *
 * @param <T> what it edits
 */
public abstract class FeatureEditorInterface<T> extends GUI {

    /** The names of the buttons of the last row, with their '&amp;' codes. */
    public static final String BACK = "&4&l\u25b6&c Back";
    public static final String RESET = "&4&l\u2718 &cReset";
    public static final String SAVE = "&2&l\u2714 &aSave";

    /** Set by the manager that opens the editor: it takes the clicks, and Reset opens the origin again. */
    @SuppressWarnings("rawtypes")
    FeatureEditorManagerAbstract manager;
    T origin;

    protected FeatureEditorInterface(String name, int size) {
        super(name, size);
    }

    /** What is edited: a copy, which a save writes back. */
    public abstract T getParent();

    /** Draws the buttons. */
    public abstract void load();

    /** Draws the features from the first slot on, and Back, Reset and Save on the last row. */
    protected void load(List<FeatureInterface> features) {
        getInventory().clear();
        int size = getInventory().getSize();
        int slot = 0;
        for (FeatureInterface feature : features) {
            if (slot < size - 9) {
                feature.initItemParentEditor(this, slot++);
            }
        }
        createItem(RED, 1, size - 9, BACK, false, false);
        createItem(ORANGE, 1, size - 8, RESET, false, false, "", "&c&oClick here to reset");
        createItem(GREEN, 1, size - 1, SAVE, false, false, "", "&a&oClick here to save");
    }

    /** A click of the player on a button, handed to the manager that opened the editor. */
    @SuppressWarnings("unchecked")
    public void clicked(Player player, ItemStack item, ClickType click) {
        manager.clicked(item, new NewInteractionClickedGUIManager<>(this, player), click);
    }
}
