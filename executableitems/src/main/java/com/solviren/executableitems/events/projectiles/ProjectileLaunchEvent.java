/*
 * Turns a launch by a player into the PLAYER_LAUNCH_PROJECTILE option, with the shooter as the
 * event info's player and the launched projectile attached.
 */
package com.solviren.executableitems.events.projectiles;

import com.solviren.executableitems.events.EventsManager;
import com.solviren.executableitems.events.player.PlayerEvt;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.ArrayList;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Fires PLAYER_LAUNCH_PROJECTILE when a player launches a projectile (a bow, a trident...), with
 * the projectile.
 */
public class ProjectileLaunchEvent implements Listener {

	@EventHandler
	public void onLaunch(org.bukkit.event.entity.ProjectileLaunchEvent e) {
		// Launches with a non-player shooter or no shooter stop here, since instanceof is false
		// for null.
		if (!(e.getEntity().getShooter() instanceof Player)) return;
		EventInfo eInfo = PlayerEvt.info(e, (Player) e.getEntity().getShooter());
		// run() reads this to fill the projectile placeholders.
		eInfo.setProjectile(Optional.of(e.getEntity()));
		EventsManager.getInstance().activeOption(Option.PLAYER_LAUNCH_PROJECTILE, eInfo, new ArrayList<>());
	}
}
