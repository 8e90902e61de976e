// Stand-in for the Bukkit API's Server: the stand-in server's state (players, worlds, plugins,
// commands, scheduler, console) and the host's part of each call the project makes.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.map.MapView;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

import standin.Output;

public class Server {

    private final File folder;
    private final Logger logger = Logger.getAnonymousLogger();
    private final PluginManager pluginManager;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandMap commandMap = new CommandMap();
    private final ConsoleCommandSender console = new ConsoleCommandSender();
    private final ScoreboardManager scoreboards = new ScoreboardManager();
    private final Map<UUID, Player> players = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<World> worlds = new ArrayList<>();
    private final Output output;
    /** The world's maps, by id (the stand-in keeps them until it stops). */
    private final List<MapView> maps = new ArrayList<>();

    public Server(File folder, Output output) {
        this.folder = folder;
        this.output = output;
        this.pluginManager = new PluginManager(this);
        logger.setUseParentHandlers(false);
        logger.addHandler(output.handler());
        worlds.add(new World("world"));
    }

    public File getFolder() {
        return folder;
    }

    public Output getOutput() {
        return output;
    }

    public String getName() {
        return "Paper";
    }

    public String getVersion() {
        return "1.21.8-R0.1-SNAPSHOT (MC: 1.21.8)";
    }

    public String getBukkitVersion() {
        return "1.21.8-R0.1-SNAPSHOT";
    }

    public String getMotd() {
        return "A Minecraft Server";
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public ScoreboardManager getScoreboardManager() {
        return scoreboards;
    }

    /** Public on the server's own class, as on the real host, where callers reach it by reflection. */
    public CommandMap getCommandMap() {
        return commandMap;
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // Returns a copy taken at the call, so later joins and quits don't show in it, while the
        // Paper server hands out a live read-only view.
        synchronized (players) {
            return Collections.unmodifiableList(new ArrayList<>(players.values()));
        }
    }

    public Player getPlayer(UUID id) {
        return players.get(id);
    }

    /** The online player whose name starts with the given text, ignoring case. */
    public Player getPlayer(String name) {
        // After the exact match, takes the first prefix match in join order, while the Paper
        // server picks the prefix match whose name is closest in length.
        Player exact = getPlayerExact(name);
        if (exact != null) {
            return exact;
        }
        for (Player p : getOnlinePlayers()) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())) {
                return p;
            }
        }
        return null;
    }

    public Player getPlayerExact(String name) {
        for (Player p : getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    public void addPlayer(Player p) {
        players.put(p.getUniqueId(), p);
    }

    public void removePlayer(Player p) {
        players.remove(p.getUniqueId());
    }

    public List<World> getWorlds() {
        return Collections.unmodifiableList(worlds);
    }

    public World getWorld(String name) {
        // Compares names with case, while the Paper server's getWorld ignores case.
        for (World w : worlds) {
            if (w.getName().equals(name)) {
                return w;
            }
        }
        return null;
    }

    public World addWorld(String name) {
        World w = new World(name);
        worlds.add(w);
        return w;
    }

    public synchronized MapView createMap(World world) {
        maps.add(new MapView(maps.size()));
        return maps.get(maps.size() - 1);
    }

    /** The map with this id, or null when the world has none. */
    public synchronized MapView getMap(int id) {
        return id >= 0 && id < maps.size() ? maps.get(id) : null;
    }

    public Inventory createInventory(InventoryHolder holder, int size, String title) {
        // Takes any size, while Bukkit's createInventory throws IllegalArgumentException unless
        // the size is a multiple of 9 from 9 to 54.
        return new Inventory(holder, InventoryType.CHEST, size, title);
    }

    public Inventory createInventory(InventoryHolder holder, InventoryType type, String title) {
        return type == InventoryType.WORKBENCH ? new CraftingInventory(holder, type, type.getDefaultSize(), title)
                : new Inventory(holder, type, type.getDefaultSize(), title);
    }

    public boolean isPrimaryThread() {
        return scheduler.isMainThread();
    }

    /** Runs a command line as the sender: the plugin commands of plugin.yml, then the CommandMap. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        return commandMap.dispatch(sender, commandLine);
    }
}
