// Stand-in for the Bukkit API's CommandMap: commands by name, alias and "prefix:name".
package org.bukkit.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class CommandMap {

    private final Map<String, Command> known = new ConcurrentHashMap<>();

    /** Registers under its name and aliases where free, and always under "prefix:name". */
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase();
        known.put(prefix + ":" + command.getName().toLowerCase(), command);
        boolean free = known.putIfAbsent(command.getName().toLowerCase(), command) == null;
        for (String alias : command.getAliases()) {
            known.putIfAbsent(alias.toLowerCase(), command);
            known.put(prefix + ":" + alias.toLowerCase(), command);
        }
        return free;
    }

    public Command getCommand(String name) {
        return known.get(name.toLowerCase());
    }

    public PluginCommand getPluginCommand(Plugin plugin, String name) {
        Command c = known.get(plugin.getName().toLowerCase() + ":" + name.toLowerCase());
        return c instanceof PluginCommand && ((PluginCommand) c).getPlugin() == plugin ? (PluginCommand) c : null;
    }

    /** Runs a command line ("name args..." without the slash); false when no command has that name. */
    public boolean dispatch(CommandSender sender, String line) {
        String[] parts = line.trim().split(" +");
        if (parts.length == 0 || parts[0].isEmpty()) {
            return false;
        }
        String label = parts[0].startsWith("/") ? parts[0].substring(1) : parts[0];
        Command c = getCommand(label);
        // Sends the unknown-command text itself, while Bukkit's SimpleCommandMap only returns
        // false.
        if (c == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Logs the error, tells the sender and returns true, while Bukkit's SimpleCommandMap wraps
        // the error in a CommandException and throws it.
        try {
            c.execute(sender, label, Arrays.copyOfRange(parts, 1, parts.length));
        } catch (Throwable t) {
            Bukkit.getLogger().log(Level.SEVERE, "Unhandled exception executing command '" + label + "'", t);
            sender.sendMessage("§cAn internal error occurred while attempting to perform this command");
        }
        return true;
    }
}
