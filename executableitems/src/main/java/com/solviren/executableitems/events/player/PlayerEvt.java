package com.solviren.executableitems.events.player;

import com.solviren.executableitems.events.EventsManager;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.sobject.sactivator.EventInfo;
import com.solviren.score.utils.emums.DetailedClick;
import com.solviren.score.utils.emums.DetailedInteraction;

import java.util.ArrayList;
import java.util.Optional;

import org.bukkit.Statistic;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;

/**
 * Fires the activators of a player's items on the player's own actions: a click (PLAYER_ALL_CLICK),
 * eating or drinking (PLAYER_CONSUME, PLAYER_CONSUME_THE_EI), a jump (PLAYER_JUMP) and leaving
 * (PLAYER_DECONNECTION).
 */
public class PlayerEvt implements Listener {

	/** The event info of the player's event. */
	public static EventInfo info(Event e, Player p) {
		EventInfo eInfo = new EventInfo(e);
		eInfo.setPlayer(Optional.of(p));
		return eInfo;
	}

	/** The host fires a click for each hand: the slots are looked at once, on the main hand's. */
	@EventHandler
	public void onInteract(PlayerInteractEvent e) {
		if (e.getAction() == Action.PHYSICAL || e.getHand() == EquipmentSlot.OFF_HAND) return;
		EventInfo eInfo = info(e, e.getPlayer());
		boolean left = e.getAction() == Action.LEFT_CLICK_AIR || e.getAction() == Action.LEFT_CLICK_BLOCK;
		eInfo.setDetailedClick(Optional.of(left ? DetailedClick.LEFT : DetailedClick.RIGHT));
		eInfo.setDetailedInteraction(Optional.of(e.hasBlock() ? DetailedInteraction.BLOCK : DetailedInteraction.AIR));
		if (e.hasBlock()) {
			eInfo.setTargetBlock(Optional.of(e.getClickedBlock()));
			eInfo.setOldMaterialBlock(Optional.of(e.getClickedBlock().getType()));
		}
		EventsManager.getInstance().activeOption(Option.PLAYER_ALL_CLICK, eInfo, new ArrayList<>());
	}

	/** PLAYER_CONSUME for the items in the activators' slots, PLAYER_CONSUME_THE_EI for the item consumed (40: the off hand). */
	@EventHandler
	public void onConsume(PlayerItemConsumeEvent e) {
		Player p = e.getPlayer();
		EventInfo eInfo = info(e, p);
		EventsManager.getInstance().activeOption(Option.PLAYER_CONSUME, eInfo, new ArrayList<>());
		int slot = e.getHand() == EquipmentSlot.OFF_HAND ? 40 : p.getInventory().getHeldItemSlot();
		ItemStack item = p.getInventory().getItem(slot);
		if (item != null) EventsManager.getInstance().activeOptionForPlayerForItemStack(Option.PLAYER_CONSUME_THE_EI, p, item, slot, eInfo, new ArrayList<>());
	}

	@EventHandler
	public void onJump(PlayerStatisticIncrementEvent e) {
		if (e.getStatistic() == Statistic.JUMP) EventsManager.getInstance().activeOption(Option.PLAYER_JUMP, info(e, e.getPlayer()), new ArrayList<>());
	}

	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		EventsManager.getInstance().activeOption(Option.PLAYER_DECONNECTION, info(e, e.getPlayer()), new ArrayList<>());
	}
}
