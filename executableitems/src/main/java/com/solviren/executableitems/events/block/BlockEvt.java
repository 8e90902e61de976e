package com.solviren.executableitems.events.block;

import com.solviren.executableitems.events.EventsManager;
import com.solviren.executableitems.events.player.PlayerEvt;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.utils.safebreak.BreakChain;

import java.util.ArrayList;
import java.util.Optional;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Fires the activators of a player's items on the blocks the player breaks (PLAYER_BREAK_BLOCK),
 * also those a break command breaks in the player's name, which ActivatorEIFeature marks as such.
 */
public class BlockEvt implements Listener {

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		EventInfo eInfo = PlayerEvt.info(e, e.getPlayer());
		eInfo.setTargetBlock(Optional.of(e.getBlock()));
		eInfo.setOldMaterialBlock(Optional.of(e.getBlock().getType()));
		eInfo.setFromCustomBreakCommand(BreakChain.current() != null);
		EventsManager.getInstance().activeOption(Option.PLAYER_BREAK_BLOCK, eInfo, new ArrayList<>());
	}
}
