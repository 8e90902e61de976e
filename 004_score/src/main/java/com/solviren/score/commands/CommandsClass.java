package com.solviren.score.commands;

import com.solviren.score.SCore;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * The /score command.
 */
public class CommandsClass implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        sender.sendMessage(StringConverter.coloredString(TM.g(Text.SCORE_HELP)
                .replace("%version%", SCore.plugin.getDescription().getVersion())));
        return true;
    }
}
