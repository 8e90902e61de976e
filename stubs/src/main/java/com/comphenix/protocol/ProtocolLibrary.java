// Stand-in for the ProtocolLib plugin and its ProtocolLibrary entry point: a plugin built into the
// stand-in server (named ProtocolLib), whose manager is new at each start of the server.
package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

public class ProtocolLibrary extends JavaPlugin {

    private static ProtocolManager manager;

    @Override
    public void onLoad() {
        manager = new ProtocolManager();
    }

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
