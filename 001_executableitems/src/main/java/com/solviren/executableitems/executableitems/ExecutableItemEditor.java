package com.solviren.executableitems.executableitems;

import com.solviren.score.features.FeatureInterface;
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
		int slot = 0;
		for (FeatureInterface feature : item.getFeatures()) {
			if (slot < 54) feature.initItemParentEditor(this, slot++);
		}
	}

	@Override
	public ExecutableItem getParent() {
		return item;
	}
}
