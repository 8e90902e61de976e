// Stand-in for the Bukkit API's ConsoleCommandSender: what it is sent is printed on the console.
package org.bukkit.command;

import org.bukkit.Bukkit;

public class ConsoleCommandSender implements CommandSender {

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            Bukkit.getServer().getOutput().print(line);
        }
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String permission) {
        return true;
    }
}
