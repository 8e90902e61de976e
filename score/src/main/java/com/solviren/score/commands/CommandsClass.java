package com.solviren.score.commands;

import com.solviren.score.SCore;
import com.solviren.score.hub.HubAlias;
import com.solviren.score.hub.HubAssistant;
import com.solviren.score.hub.SPluginsHub;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.utils.strings.StringConverter;

import java.util.Arrays;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The /score command: {@code /score hub [mode]} opens the SPlugins Hub, {@code /score hub ai ...} answers
 * the assistant's chat buttons, anything else shows the help.
 */
public class CommandsClass implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length > 0 && args[0].equalsIgnoreCase("hub")) {
            // The same answers as /splugins.
            if (!(sender instanceof Player)) {
                sender.sendMessage("The SPlugins Hub can only be opened by a player.");
            } else if (!sender.hasPermission("score.hub")) {
                sender.sendMessage("§cYou don't have the permission score.hub.");
            } else if (args.length > 1 && args[1].equalsIgnoreCase("ai")) {
                // The assistant reads its words from "ai" on.
                HubAssistant.command((Player) sender, Arrays.copyOfRange(args, 1, args.length));
            } else {
                SPluginsHub.open((Player) sender, HubAlias.modeArgPublic(args.length > 1 ? args[1] : null));
            }
            return true;
        }
        sender.sendMessage(StringConverter.coloredString(TM.g(Text.SCORE_HELP)
                .replace("%version%", SCore.plugin.getDescription().getVersion())));
        return true;
    }
}
