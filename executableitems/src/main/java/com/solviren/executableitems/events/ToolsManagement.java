package com.solviren.executableitems.events;

import com.solviren.executableitems.executableitems.ExecutableItem;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

/**
 * The uses that wait for a confirmation: for each player, the item used once.
 */
public class ToolsManagement {

	private static ToolsManagement instance;

	private final Map<Player, ExecutableItem> needConfirm = new HashMap<>();

	public static ToolsManagement getInstance() {
		if (instance == null) instance = new ToolsManagement();
		return instance;
	}

	public Map<Player, ExecutableItem> getNeedConfirm() {
		return needConfirm;
	}
}
