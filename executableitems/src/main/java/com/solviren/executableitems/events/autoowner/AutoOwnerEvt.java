/*
 * For each inventory click by a non-creative player outside a GUI-held inventory, wraps the items
 * the click touches in ExecutableItemObject and, for each valid one, loads its infos and then
 * calls reloadOwner with the clicking player. A collect-to-cursor click handles only the cursor
 * item and stops. Place and pickup-all clicks handle the cursor item and the clicked slot item,
 * then go on to the common steps. The common steps handle the clicked item, or the hotbar item for
 * number-key clicks in anvils and enchanting tables, and finally the hotbar item of any number-key
 * click.
 */
package com.solviren.executableitems.events.autoowner;

import com.solviren.executableitems.executableitems.ExecutableItemObject;
import com.solviren.score.menu.GUI;

import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class AutoOwnerEvt implements Listener {
	
	@EventHandler
	public void onItemClickInventory(InventoryClickEvent e) {
		if(!(e.getWhoClicked() instanceof Player)) return;
		// Clicks in inventories whose holder is a GUI menu are left alone.
		if(e.getInventory().getHolder() instanceof GUI) return;
		
		Player p = (Player) e.getWhoClicked();
		// Clicks made in creative mode get no processing.
		if (p.getGameMode().equals(GameMode.CREATIVE)) return;
		
		InventoryAction action = e.getAction();
		InventoryType invType = e.getInventory().getType();
		
		if(action.equals(InventoryAction.COLLECT_TO_CURSOR)) {
			ItemStack itemC = e.getCursor();
			// A null cursor ends the handling of this click.
			if(itemC == null) return;
			ExecutableItemObject ei = new ExecutableItemObject(itemC);
			if(ei.isValid()) {
				ei.loadExecutableItemInfos();
				ei.reloadOwner(p);
			}			
			// Returning keeps a collect-to-cursor click from reaching the common steps below.
			return;
		}
		if(action.equals(InventoryAction.PLACE_ALL) || action.equals(InventoryAction.PLACE_ONE) || action.equals(InventoryAction.PLACE_SOME) || action.equals(InventoryAction.PICKUP_ALL)) {
			ItemStack itemC = e.getCursor();
			ExecutableItemObject ei = new ExecutableItemObject(itemC);
			if(ei.isValid()) {
				ei.loadExecutableItemInfos();
				ei.reloadOwner(p);
			}
			
			ItemStack itemS = e.getCurrentItem();
			ExecutableItemObject ei2 = new ExecutableItemObject(itemS);
			if(ei2.isValid()) {
				ei2.loadExecutableItemInfos();
				ei2.reloadOwner(p);
			}
		}
			
		ItemStack item;
		// In an anvil or enchanting table a number-key click uses hotbar item n instead of the
		// clicked item, so that item is processed here and again in the number-key step below.
		if(invType.equals(InventoryType.ANVIL) || invType.equals(InventoryType.ENCHANTING)) {
			if(e.getClick() == ClickType.NUMBER_KEY) item = (p.getInventory().getItem(e.getHotbarButton()));
			else item = (e.getCurrentItem());
		}
		else {
			item = (e.getCurrentItem());
		}
		ExecutableItemObject ei = new ExecutableItemObject(item);
		if(ei.isValid()) {
			ei.loadExecutableItemInfos();
			ei.reloadOwner(p);
		}
		
		if(e.getClick() == ClickType.NUMBER_KEY) {
			int n = e.getHotbarButton();
			ItemStack item2 = (p.getInventory().getItem(n));
			ExecutableItemObject ei2 = new ExecutableItemObject(item2);
			if(ei2.isValid()) {
				ei2.loadExecutableItemInfos();
				ei2.reloadOwner(p);
			}
		}	
	}
}
