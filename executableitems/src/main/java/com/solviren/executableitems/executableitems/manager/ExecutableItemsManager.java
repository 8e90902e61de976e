package com.solviren.executableitems.executableitems.manager;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemLoader;
import com.solviren.executableitems.executableitems.ExecutableItemObject;

import java.util.Optional;

import org.bukkit.inventory.ItemStack;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the loaded items, by id or from an item stack.
 */
public class ExecutableItemsManager {

	private static ExecutableItemsManager instance;

	public static ExecutableItemsManager getInstance() {
		if (instance == null) instance = new ExecutableItemsManager();
		return instance;
	}

	public Optional<ExecutableItem> getExecutableItem(String id) {
		return ExecutableItemLoader.getInstance().getObject(id);
	}

	/** The item the stack was built from, or null when it is no executable item. */
	@Nullable
	public ExecutableItem getExecutableItem(ItemStack itemStack) {
		ExecutableItemObject ei = new ExecutableItemObject(itemStack);
		return ei.isValid() ? ei.getConfig() : null;
	}
}
