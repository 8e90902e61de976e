// Stand-in for the usage-statistics client that ExecutableItems ships in its own package: the
// stand-in server sends no statistics anywhere, so it does nothing.
package com.solviren.executableitems;

import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {

    public MetricsLite(JavaPlugin plugin, int pluginId) {
    }
}
