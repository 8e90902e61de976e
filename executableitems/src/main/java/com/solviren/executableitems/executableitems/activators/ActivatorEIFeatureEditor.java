package com.solviren.executableitems.executableitems.activators;

import com.solviren.score.features.editor.FeatureEditorInterface;

/**
 * The editor of one activator: a button per feature that applies to its option, drawn from the
 * copy of the activator it edits.
 */
public class ActivatorEIFeatureEditor extends FeatureEditorInterface<ActivatorEIFeature> {

	private final ActivatorEIFeature activator;

	public ActivatorEIFeatureEditor(ActivatorEIFeature activator) {
		super("&lActivator Editor", 54);
		this.activator = activator;
		load();
	}

	public void load() {
		load(activator.getFeatures());
	}

	@Override
	public ActivatorEIFeature getParent() {
		return activator;
	}
}
