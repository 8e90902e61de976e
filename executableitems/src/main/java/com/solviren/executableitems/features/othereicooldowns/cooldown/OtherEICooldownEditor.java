/*
 * Shows an OtherEICooldown in a 27-slot editor. The constructor works on a clone that keeps the
 * original's parent. load then puts its four settings in slots 0 to 3, and back, reset and save
 * buttons in slots 18, 19 and 26.
 */
package com.solviren.executableitems.features.othereicooldowns.cooldown;

import com.solviren.score.features.editor.FeatureEditorInterface;

public class OtherEICooldownEditor extends FeatureEditorInterface<OtherEICooldown>{

	public OtherEICooldown otherCD;


	/*
	 * 
	 * Constructors
	 * 
	 */

	public OtherEICooldownEditor(OtherEICooldown oCD) {
		super("&lOtherEICooldown Editor", 27);
		this.otherCD = oCD.clone(oCD.getParent());

		// load reads otherCD, so it runs only after the clone is assigned.
		this.load();
	}
	
	public void load() {		

		otherCD.getExecutableItemFeature().initAndUpdateItemParentEditor(this, 0);
		otherCD.getActivatorsList().initAndUpdateItemParentEditor(this, 1);
		otherCD.getCooldown().initAndUpdateItemParentEditor(this, 2);
		otherCD.getIsCooldownInTicks().initAndUpdateItemParentEditor(this, 3);

		createItem(RED, 1, 18,
				BACK, false, false, new String[]{});
		createItem(ORANGE, 1, 19,
				RESET, false, false, new String[]{"","&c&oClick here to reset"});
		createItem(GREEN, 1, 26,
				SAVE, false, false, new String[]{"","&a&oClick here to save"});


	}

	/*
	 * 
	 * getters
	 * 
	 */

	@Override
	public OtherEICooldown getParent() {
		// Returns the clone, not the object given to the constructor.
		return this.otherCD;
	}
}
