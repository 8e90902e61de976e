package com.solviren.executableitems.editor;

import org.bukkit.event.Listener;

/**
 * Listens to the clicks and chat answers of players in the editor; it handles no event yet.
 */
public class EditorInteractionsListener implements Listener {
}
