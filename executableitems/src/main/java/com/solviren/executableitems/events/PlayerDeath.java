package com.solviren.executableitems.events;

import com.solviren.executableitems.events.inventory.InventoryEvt;
import com.solviren.executableitems.events.player.PlayerEvt;
import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.executableitems.executableitems.activators.Option;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Fires PLAYER_DEATH and PLAYER_RESPAWN. The items with keepItemOnDeath are taken out of the drops
 * at the death and handed back, in their slots, at the respawn (or at the server's stop); the
 * others leave the inventory (EI_LEAVE_THE_PLAYER_INVENTORY).
 */
public class PlayerDeath implements Listener {

	private static PlayerDeath instance;

	/** By player, the items kept (by slot) until the respawn. */
	private final Map<UUID, Map<Integer, ItemStack>> kept = new HashMap<>();

	public static PlayerDeath getInstance() {
		if (instance == null) instance = new PlayerDeath();
		return instance;
	}

	/** The kept items are taken out of the drops before the activators can change them, so they still match their drops. */
	@EventHandler
	public void onDeath(PlayerDeathEvent e) {
		Player p = e.getEntity();
		Map<Integer, ItemStack> items = new HashMap<>();
		ItemStack[] contents = p.getInventory().getContents();
		for (int i = 0; i < contents.length; i++) {
			ExecutableItemObject ei = new ExecutableItemObject(contents[i]);
			if (!ei.isValid()) continue;
			if (!ei.getConfig().hasKeepItemOnDeath()) {
				InventoryEvt.leave(contents[i], i, p, e);
				continue;
			}
			e.getDrops().remove(contents[i]);
			items.put(i, contents[i]);
		}
		if (!items.isEmpty()) kept.put(p.getUniqueId(), items);
		EventsManager.getInstance().activeOption(Option.PLAYER_DEATH, PlayerEvt.info(e, p), new ArrayList<>());
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		giveBack(e.getPlayer());
		EventsManager.getInstance().activeOption(Option.PLAYER_RESPAWN, PlayerEvt.info(e, e.getPlayer()), new ArrayList<>());
	}

	private void giveBack(Player p) {
		Map<Integer, ItemStack> items = kept.remove(p.getUniqueId());
		if (items != null) items.forEach(p.getInventory()::setItem);
	}

	/** At the server's stop: the players still dead get their kept items back. */
	public void serverStop() {
		for (Player p : Bukkit.getOnlinePlayers()) giveBack(p);
	}
}
