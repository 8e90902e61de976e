package com.solviren.executableitems.executableitems;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.sobject.SObjectWithFileLoader;

/**
 * Loads the items from plugins/ExecutableItems/items/ (folders allowed), one item per file, the
 * id being the file's name.
 */
public class ExecutableItemLoader extends SObjectWithFileLoader<ExecutableItem> {

	private static ExecutableItemLoader instance;

	public ExecutableItemLoader() {
		super(ExecutableItems.plugin);
	}

	public static ExecutableItemLoader getInstance() {
		if (instance == null) instance = new ExecutableItemLoader();
		return instance;
	}

	@Override
	protected ExecutableItem newObject(String id, String path) {
		return new ExecutableItem(id, path);
	}

	/** Its activators are registered for the options, slots and loops they wait for. */
	@Override
	protected void loaded(ExecutableItem item) {
		for (NewSActivator activator : item.getActivators().getActivators().values()) ((ActivatorEIFeature) activator).register();
	}
}
