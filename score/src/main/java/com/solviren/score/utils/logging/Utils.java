package com.solviren.score.utils.logging;

import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Console output: coloured lines for the console sender, and plain text through a plugin's logger.
 */
public final class Utils {

    private Utils() {
    }

    public static void sendConsoleMsg(String message) {
        Bukkit.getConsoleSender().sendMessage(StringConverter.coloredString(message));
    }

    /** Long plain text (a report to copy): through the plugin's logger, line by line, without colours. */
    public static void sendConsoleFlatMsg(Plugin plugin, String text) {
        for (String line : text.split("\n")) {
            plugin.getLogger().info(line);
        }
    }
}
