package com.solviren.executableitems.editor;

import com.solviren.score.menu.GUI;

/**
 * The menu that lists the items in the editor.
 */
public class ExecutableItemsEditor extends GUI {

	public ExecutableItemsEditor() {
		super("&lExecutableItems", 54);
	}
}
