// Stand-in for the Bukkit API's CommandSender: the console or a player.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(String message);

    String getName();

    boolean hasPermission(String permission);

    boolean isOp();

    Server getServer();
}
