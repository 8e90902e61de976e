package com.solviren.executableitems.events.loop;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.executableitems.executableitems.activators.ActivatorEIFeature;
import com.solviren.executableitems.executableitems.activators.Option;
import com.solviren.score.events.loop.LoopManager;
import com.solviren.score.features.custom.activators.activator.NewSActivator;
import com.solviren.score.features.custom.activators.activator.NewSActivatorWithLoopFeature;
import com.solviren.score.sobject.sactivator.EventInfo;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;

/**
 * Started with the plugin: runs the activators with the LOOP option listed in SCore's LoopManager,
 * each every "delay" ticks, for the items of every online player.
 */
public class LoopUpdater {

	private static LoopUpdater instance;
	private long tick;

	private LoopUpdater() {
		Bukkit.getServer().getScheduler().runTaskTimer(ExecutableItems.plugin, this::run, 1, 1);
	}

	public static LoopUpdater getInstance() {
		if (instance == null) instance = new LoopUpdater();
		return instance;
	}

	/** The activators due at this tick are collected first, so a reload by their commands changes no list being read. */
	private void run() {
		tick++;
		List<NewSActivator> due = new ArrayList<>();
		for (NewSActivatorWithLoopFeature activator : LoopManager.getInstance().getLoopActivators()) {
			if (activator instanceof ActivatorEIFeature && tick % Math.max(1, activator.getLoopFeatures().getDelay().getValue().orElse(20)) == 0)
				due.add((NewSActivator) activator);
		}
		if (!due.isEmpty()) ((ActivatorEIFeature) due.get(0)).activateOptionGlobal(Option.LOOP, new EventInfo(null), due);
	}
}
