/*
 * On a player's first join, goes through every loaded item id and adds to that player's inventory
 * one stack of each item whose give-first-join setting is on.
 */
package com.solviren.executableitems.events.player;

import com.solviren.executableitems.executableitems.ExecutableItem;
import com.solviren.executableitems.executableitems.ExecutableItemLoader;
import com.solviren.score.features.custom.givefirstjoin.GiveFirstJoinFeatures;

import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

/**
 * Gives a player who joins for the first time the items set to be given then.
 */
public class PlayerFirstJoin implements Listener {

	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();
		// hasPlayedBefore is false only on the first join, so a returning player gets nothing
		// here.
		if (p.hasPlayedBefore()) return;

		for (String id : ExecutableItemLoader.getInstance().getAllObjects()) {
			Optional<ExecutableItem> item = ExecutableItemLoader.getInstance().getObject(id);
			// Ids that no longer resolve to a loaded item are skipped.
			if (!item.isPresent()) continue;
			GiveFirstJoinFeatures give = item.get().getGiveFirstJoin();
			// The stack's amount falls back to 1 when no give amount is set, and the stack is
			// built for this player.
			if (give.getGiveFirstJoin().getValue())
				p.getInventory().addItem(item.get().buildItem(give.getGiveFirstJoinAmount().getValue().orElse(1), Optional.of(p)));
		}
	}
}
