package com.solviren.executableitems.executableitems.activators;

import com.solviren.score.features.editor.FeatureEditorManagerAbstract;

/**
 * Opens the activators' editors; each edits a copy of the activator, whose parent is the same.
 */
public class ActivatorEIFeatureEditorManager extends FeatureEditorManagerAbstract<ActivatorEIFeatureEditor, ActivatorEIFeature> {

	private static ActivatorEIFeatureEditorManager instance;

	public static ActivatorEIFeatureEditorManager getInstance() {
		if (instance == null) instance = new ActivatorEIFeatureEditorManager();
		return instance;
	}

	@Override
	public ActivatorEIFeatureEditor buildEditor(ActivatorEIFeature activator) {
		return new ActivatorEIFeatureEditor(activator.clone(activator.getParent()));
	}
}
