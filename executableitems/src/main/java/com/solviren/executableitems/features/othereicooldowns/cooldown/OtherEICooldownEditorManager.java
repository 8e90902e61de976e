package com.solviren.executableitems.features.othereicooldowns.cooldown;

import com.solviren.score.features.editor.FeatureEditorManagerAbstract;

/**
 * Opens the editors of the cooldowns on other items; each edits a copy of the cooldown.
 */
public class OtherEICooldownEditorManager extends FeatureEditorManagerAbstract<OtherEICooldownEditor, OtherEICooldown> {

	private static OtherEICooldownEditorManager instance;

	public static OtherEICooldownEditorManager getInstance() {
		if (instance == null) instance = new OtherEICooldownEditorManager();
		return instance;
	}

	@Override
	public OtherEICooldownEditor buildEditor(OtherEICooldown cooldown) {
		return new OtherEICooldownEditor(cooldown);
	}
}
