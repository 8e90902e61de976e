package com.solviren.executableitems.editor;

import com.solviren.executableitems.executableitems.manager.ExecutableItemsManager;
import com.solviren.score.features.editor.FeatureEditorInterface;
import com.solviren.score.features.editor.FeatureEditorManagerAbstract;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;

/**
 * Listens to the clicks and chat answers of players in the editor: a click on an item of the list
 * opens its editor, a click in an editor goes to the manager that opened it, and the chat line of
 * a player asked for a value is taken as the value, and not sent to the chat.
 */
public class EditorInteractionsListener implements Listener {

	@EventHandler
	public void onClick(InventoryClickEvent e) {
		InventoryHolder holder = e.getView().getTopInventory().getHolder();
		if (!(holder instanceof ExecutableItemsEditor) && !(holder instanceof FeatureEditorInterface)) return;
		// No item moves in the editor's menus, nor in the player's inventory under them.
		e.setCancelled(true);
		ItemStack item = e.getCurrentItem();
		if (e.getClickedInventory() != e.getView().getTopInventory() || item == null || !item.hasItemMeta()) return;
		Player player = (Player) e.getWhoClicked();
		if (holder instanceof FeatureEditorInterface) {
			((FeatureEditorInterface<?>) holder).clicked(player, item, e.getClick());
		} else {
			// The button's name is "&e" and the id.
			ExecutableItemsManager.getInstance().getExecutableItem(item.getItemMeta().getDisplayName().substring(2)).ifPresent(ei -> ei.openEditor(player));
		}
	}

	@EventHandler(priority = EventPriority.LOWEST)
	public void onChat(AsyncPlayerChatEvent e) {
		if (FeatureEditorManagerAbstract.receiveChat(e.getPlayer(), e.getMessage())) e.setCancelled(true);
	}
}
