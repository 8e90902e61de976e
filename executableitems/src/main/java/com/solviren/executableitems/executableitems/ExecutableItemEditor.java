package com.solviren.executableitems.executableitems;

import com.solviren.score.features.editor.FeatureEditorInterface;

/**
 * The editor of one item: a button per feature, drawn from the copy of the item it edits.
 */
public class ExecutableItemEditor extends FeatureEditorInterface<ExecutableItem> {

	private final ExecutableItem item;

	public ExecutableItemEditor(ExecutableItem item) {
		super("&lItem Editor", 54);
		this.item = item;
		load();
	}

	public void load() {
		load(item.getFeatures());
	}

	@Override
	public ExecutableItem getParent() {
		return item;
	}
}
