package com.solviren.score;

import java.io.File;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.solviren.score.ai.AiLink;
import com.solviren.score.ai.AiTools;
import com.solviren.score.commands.CommandsClass;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.hub.HubAlias;
import com.solviren.score.hub.HubAssistant;
import com.solviren.score.hub.HubCatalog;
import com.solviren.score.hub.HubListener;
import com.solviren.score.hub.LoadErrorCollector;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.internal.ScreenListener;
import com.solviren.score.screen.internal.display.DisplayScreenRenderer;
import com.solviren.score.screen.internal.pack.ScreenPack;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.scheduler.SchedulerHook;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * SCore's plugin class: the shared state other classes reach statically (the plugin, its data
 * folder, the scheduler, the hooks) and the checks of the server's version and kind.
 */
public class SCore extends JavaPlugin {

    public static SCore plugin;
    public static File dataFolder;
    public static ClassLoader classLoader;
    public static SchedulerHook schedulerHook;
    /** Set when ProtocolLib is present; null otherwise. */
    public static ProtocolManager protocolManager;
    public static boolean hasPlotSquared;
    public static boolean hasCoreProtect;

    /** The server's Minecraft version as {major, minor, patch}, e.g. {1, 21, 8}. */
    private static int[] version;

    @Override
    public void onLoad() {
        plugin = this;
        dataFolder = getDataFolder();
        classLoader = getClassLoader();
        schedulerHook = new SchedulerHook(this);
        // Before the plugins that depend on SCore load, so their load errors are kept too.
        LoadErrorCollector.install();
    }

    @Override
    public void onEnable() {
        Utils.sendConsoleMsg("&7================ &eSCore &7================");
        GeneralConfig.reload();
        TM.load(this);
        hasPlotSquared = Bukkit.getPluginManager().getPlugin("PlotSquared") != null;
        hasCoreProtect = Bukkit.getPluginManager().getPlugin("CoreProtect") != null;
        // A soft dependency, so ProtocolLib is enabled before SCore and its manager is ready.
        if (Bukkit.getPluginManager().getPlugin("ProtocolLib") != null) {
            protocolManager = ProtocolLibrary.getProtocolManager();
        }
        getCommand("score").setExecutor(new CommandsClass());
        Bukkit.getPluginManager().registerEvents(new ScreenListener(), this);
        DisplayScreenRenderer.install();
        ScreenPack.init();
        Bukkit.getPluginManager().registerEvents(new HubListener(), this);
        // The assistant: the saved link, the tools it may call and the questions typed in the chat.
        AiLink.init();
        AiTools.registerBuiltins(this);
        Bukkit.getPluginManager().registerEvents(new HubAssistant.ChatInput(), this);
        // Once every plugin is enabled, so /splugins does not take a name another plugin registers.
        schedulerHook.runTask(HubAlias::register, 1L);
        HubCatalog.refreshIfOld();
        Utils.sendConsoleMsg("&eSCore &7" + getDescription().getVersion() + " enabled on " + Bukkit.getName() + " "
                + Bukkit.getBukkitVersion());
    }

    @Override
    public void onDisable() {
        Screens.closeAll();
        ScreenPack.stop();
        Utils.sendConsoleMsg("&eSCore &7disabled");
    }

    private static int[] version() {
        if (version == null) {
            // "1.21.8-R0.1-SNAPSHOT" gives {1, 21, 8}; "1.20-R0.1" gives {1, 20, 0}.
            String[] parts = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
            version = new int[3];
            for (int i = 0; i < 3 && i < parts.length; i++) {
                version[i] = Integer.parseInt(parts[i]);
            }
        }
        return version;
    }

    /** Compares the server's version with minor.patch of 1.x: negative below, 0 equal, positive above. */
    private static int compare(int minor, int patch) {
        int[] v = version();
        return v[1] != minor ? Integer.compare(v[1], minor) : Integer.compare(v[2], patch);
    }

    public static boolean is1v11Less() {
        return version()[1] <= 11;
    }

    public static boolean is1v12Less() {
        return version()[1] <= 12;
    }

    public static boolean is1v13Less() {
        return version()[1] <= 13;
    }

    public static boolean is1v13() {
        return version()[1] == 13;
    }

    public static boolean is1v14() {
        return version()[1] == 14;
    }

    public static boolean is1v16Plus() {
        return version()[1] >= 16;
    }

    public static boolean is1v17Plus() {
        return version()[1] >= 17;
    }

    public static boolean is1v19v4Plus() {
        return compare(19, 4) >= 0;
    }

    public static boolean is1v21v4Plus() {
        return compare(21, 4) >= 0;
    }

    public static boolean isFolia() {
        return Bukkit.getName().equalsIgnoreCase("Folia");
    }

    public static boolean isPurpur() {
        return Bukkit.getName().equalsIgnoreCase("Purpur");
    }

    public static boolean isPufferfish() {
        return Bukkit.getName().equalsIgnoreCase("Pufferfish");
    }

    /** Paper and the servers built on it. */
    public static boolean isPaper() {
        return isPurpur() || isPufferfish() || isFolia() || Bukkit.getName().equalsIgnoreCase("Paper");
    }

    /** Spigot and the servers built on it. */
    public static boolean isSpigot() {
        return isPaper() || Bukkit.getName().equalsIgnoreCase("Spigot");
    }
}
