/*
 * A lazily created single manager builds editors for executable items and reloads the editor GUI
 * after each message or click that the base manager handles.
 */
package com.solviren.executableitems.executableitems;

import com.solviren.score.editor.NewInteractionClickedGUIManager;
import com.solviren.score.features.editor.FeatureEditorManagerAbstract;

import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;

public class ExecutableItemEditorManager extends FeatureEditorManagerAbstract<ExecutableItemEditor, ExecutableItem> {

    private static ExecutableItemEditorManager instance;

    public static ExecutableItemEditorManager getInstance() {
        if (instance == null) {
            instance = new ExecutableItemEditorManager();
        }
        return instance;
    }

    @Override
    public ExecutableItemEditor buildEditor(ExecutableItem featureParentInterface) {
        // The editor receives the result of clone() called with the item's own parent, not the
        // passed item itself.
        return new ExecutableItemEditor(featureParentInterface.clone(featureParentInterface.getParent()));
    }

    public void reloadEditor(NewInteractionClickedGUIManager<ExecutableItemEditor> interact) {
        // The GUI is reloaded first, then the player's inventory is updated so the client shows
        // the new contents.
        interact.gui.load();
        interact.player.updateInventory();
    }

    @Override
    public void receiveMessage(NewInteractionClickedGUIManager<ExecutableItemEditor> interact) {
        // Base handling runs before the reload, so the redrawn GUI reflects the changes it made.
        super.receiveMessage(interact);
        reloadEditor(interact);
    }

    @Override
    public void clicked(ItemStack item, NewInteractionClickedGUIManager<ExecutableItemEditor> interact, ClickType click) {
        // As with messages, the click is processed before the GUI is reloaded.
        super.clicked(item, interact, click);
        reloadEditor(interact);
    }
}
