package com.solviren.score.commands.runnable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.solviren.score.SCore;
import com.solviren.score.commands.runnable.block.commands.BreakCommands;
import com.solviren.score.commands.runnable.mixed_player_entity.commands.equipmentvisualreplace.EquipmentVisualReplace;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * Runs the commands of activators (SCore's own commands here, with what the activator targets, the
 * others as the console), and keeps the players who may pick nothing up for a few ticks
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

    /** Each command with its placeholders filled, in the list's order. */
    public void runCommands(List<String> commands, ActionInfo aInfo) {
        for (String command : commands) {
            String line = aInfo.getSp().replacePlaceholder(command);
            line = line.startsWith("/") ? line.substring(1) : line;
            String[] args = line.split(" ");
            if (args[0].equals(EquipmentVisualReplace.NAME)) {
                EquipmentVisualReplace.run(args, Bukkit.getPlayer(aInfo.getReceiverUUID()));
            } else if (BreakCommands.NAMES.contains(args[0])) {
                BreakCommands.run(args, aInfo);
            } else {
                Bukkit.dispatchCommand(Bukkit.getConsoleSender(), line);
            }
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
