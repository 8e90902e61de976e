package com.solviren.score.commands.runnable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.solviren.score.SCore;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs the commands of activators, and keeps the players who may pick nothing up for a few ticks
 * (while an item is being put back in their inventory).
 */
public final class CommandsHandler {

    private static CommandsHandler instance;

    private final Set<UUID> stopPickup = new HashSet<>();

    public static CommandsHandler getInstance() {
        if (instance == null) {
            instance = new CommandsHandler();
        }
        return instance;
    }

    /** Each command with its placeholders filled, as the server console, in the list's order. */
    public void runCommands(List<String> commands, ActionInfo aInfo) {
        for (String command : commands) {
            String line = aInfo.getSp().replacePlaceholder(command);
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line.startsWith("/") ? line.substring(1) : line);
        }
    }

    public void addStopPickup(Player p, int ticks) {
        stopPickup.add(p.getUniqueId());
        Bukkit.getScheduler().runTaskLater(SCore.plugin, () -> stopPickup.remove(p.getUniqueId()), ticks);
    }

    public boolean hasStopPickup(Player p) {
        return stopPickup.contains(p.getUniqueId());
    }
}
