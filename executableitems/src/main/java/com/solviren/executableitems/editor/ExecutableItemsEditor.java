package com.solviren.executableitems.editor;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemLoader;
import com.solviren.score.menu.GUI;

import java.util.Optional;

/**
 * The menu that lists the items in the editor: a button per item, named by its id, whose lore
 * gives its path (with its folder) and its activators.
 */
public class ExecutableItemsEditor extends GUI {

	public ExecutableItemsEditor() {
		super("&lExecutableItems", 54);
		int slot = 0;
		for (String id : ExecutableItemLoader.getInstance().getAllObjects()) {
			Optional<ExecutableItem> item = ExecutableItemLoader.getInstance().getObject(id);
			if (item.isPresent() && slot < 54) {
				createItem(item.get().getMaterial().getValue().get(), 1, slot++, "&e" + id, false, false,
						item.get().getDescription().toArray(new String[0]));
			}
		}
	}
}
