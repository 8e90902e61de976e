// The stand-in server: does the host's part and no more. It loads the plugins named on its
// command line, enables them on its main thread, runs the scheduler, and takes console lines:
// server commands, or its own verbs that act for a player's game client.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public final class StandIn {

    private final Server server;
    private final Thread mainThread;
    private volatile boolean stopped;

    private StandIn(Server server, List<File> plugins) {
        this.server = server;
        Bukkit.setServer(server);
        server.getLogger().info("Starting the stand-in server for Paper " + server.getBukkitVersion());
        List<JavaPlugin> loaded = PluginLoader.load(server, plugins);
        CountDownLatch started = new CountDownLatch(1);
        mainThread = new Thread(() -> {
            server.getScheduler().runTask(null, () -> {
                for (JavaPlugin p : loaded) {
                    server.getPluginManager().enablePlugin(p);
                }
                server.getLogger().info("Done! For help, type \"help\"");
                started.countDown();
            });
            server.getScheduler().runMainLoop();
        }, "Server thread");
        mainThread.start();
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Starts a server in the folder (its plugins' data under plugins/NAME/) with the plugin files. */
    public static StandIn start(File folder, List<File> plugins, PrintStream out) {
        folder.mkdirs();
        return new StandIn(new Server(folder, new Output(out)), plugins);
    }

    public Server server() {
        return server;
    }

    /** Returns and forgets what was printed since the last call. */
    public List<String> output() {
        return server.getOutput().take();
    }

    /** Waits for the given number of ticks to pass. */
    public void ticks(long n) {
        long end = server.getScheduler().getCurrentTick() + n;
        while (server.getScheduler().getCurrentTick() < end && !stopped) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /** Runs one console line on the main thread and returns once it is done. */
    public void console(String line) {
        String[] w = line.trim().split(" +");
        if (w[0].isEmpty()) {
            return;
        }
        if (w[0].equals("stop")) {
            stop();
            return;
        }
        server.getScheduler().callSync(() -> {
            verb(w, line.trim());
            return null;
        });
    }

    private void verb(String[] w, String line) {
        switch (w[0]) {
            case "join":
                join(w[1], w.length > 2 && w[2].equals("op"));
                break;
            case "quit":
                quit(player(w[1]));
                break;
            case "as":
                player(w[1]).performCommand(rest(line, 2));
                break;
            case "chat":
                chat(player(w[1]), rest(line, 2));
                break;
            case "inv":
                inv(player(w[1]));
                break;
            case "click":
                List<String> how = Arrays.asList(w).subList(3, w.length);
                click(player(w[1]), Integer.parseInt(w[2]), how.contains("right"), how.contains("shift"));
                break;
            case "close":
                player(w[1]).closeInventory();
                break;
            case "dialog":
                // key=value or key="several words"
                Map<String, String> typed = new LinkedHashMap<>();
                Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|(\\S+))").matcher(rest(line, 3));
                while (m.find()) {
                    typed.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
                }
                Dialogs.answer(player(w[1]), w[2], typed);
                break;
            default:
                server.dispatchCommand(server.getConsoleSender(), line);
        }
    }

    /** The words of the line after the first n, as typed. */
    private static String rest(String line, int n) {
        String[] parts = line.split(" +", n + 1);
        return parts.length > n ? parts[n] : "";
    }

    private Player player(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException("No player named " + name + " is online");
        }
        return p;
    }

    private void join(String name, boolean op) {
        Player p = new Player(name, op, server.getWorlds().get(0).getSpawnLocation());
        server.addPlayer(p);
        server.getWorlds().get(0).addEntity(p);
        PlayerJoinEvent e = new PlayerJoinEvent(p, "§e" + name + " joined the game");
        server.getPluginManager().callEvent(e);
        if (e.getJoinMessage() != null) {
            server.getOutput().print(e.getJoinMessage());
        }
    }

    private void quit(Player p) {
        PlayerQuitEvent e = new PlayerQuitEvent(p, "§e" + p.getName() + " left the game");
        server.getPluginManager().callEvent(e);
        p.closeInventory();
        p.setOnline(false);
        server.removePlayer(p);
        p.getWorld().removeEntity(p);
        if (e.getQuitMessage() != null) {
            server.getOutput().print(e.getQuitMessage());
        }
    }

    /** Clicks a raw slot of what the player has open (see InventoryClickEvent for the numbering). */
    private void click(Player p, int rawSlot, boolean right, boolean shift) {
        ClickType type = right ? (shift ? ClickType.SHIFT_RIGHT : ClickType.RIGHT) : (shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        server.getPluginManager().callEvent(new InventoryClickEvent(p.getOpenInventory(), rawSlot, type));
    }

    /** Prints what the player has open (title and slots) and their own inventory, slot by slot. */
    private void inv(Player p) {
        Inventory top = p.getOpenInventory().getTopInventory();
        if (top.getType() != InventoryType.CRAFTING) {
            server.getOutput().print("inv " + p.getName() + ": open \"" + Output.plain(p.getOpenInventory().getTitle())
                    + "\" (" + top.getSize() + " slots)");
            slots(p, "top", top);
        }
        server.getOutput().print("inv " + p.getName() + ": inventory (held slot " + p.getInventory().getHeldItemSlot() + ")");
        slots(p, "slot", p.getInventory());
        if (p.getItemOnCursor().getType() != Material.AIR) {
            server.getOutput().print("inv " + p.getName() + ": cursor " + describe(p.getItemOnCursor()));
        }
    }

    private void slots(Player p, String label, Inventory inv) {
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) != null) {
                server.getOutput().print("inv " + p.getName() + ": " + label + " " + i + ": " + describe(inv.getItem(i)));
            }
        }
    }

    /** e.g. DIAMOND_SWORD x1 "Sword" (glow) | first lore line | second lore line */
    public static String describe(ItemStack item) {
        StringBuilder sb = new StringBuilder(item.getType() + " x" + item.getAmount());
        ItemMeta meta = item.getItemMeta();
        if (meta != null && meta.hasDisplayName()) {
            sb.append(" \"").append(meta.getDisplayName()).append('"');
        }
        if (meta != null && Boolean.TRUE.equals(meta.getEnchantmentGlintOverride())) {
            sb.append(" (glow)");
        }
        if (meta != null && meta.hasLore()) {
            for (String l : meta.getLore()) {
                sb.append(" | ").append(l);
            }
        }
        return Output.plain(sb.toString());
    }

    /** Fires the chat event off the main thread, as the host does, and prints the line unless cancelled. */
    private void chat(Player p, String text) {
        Thread t = new Thread(() -> {
            AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(true, p, text);
            server.getPluginManager().callEvent(e);
            if (!e.isCancelled()) {
                server.getOutput().print("<" + p.getName() + "> " + e.getMessage());
            }
        }, "Chat thread");
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Kicks the players, disables the plugins in reverse order and ends the main thread. */
    public synchronized void stop() {
        if (stopped) {
            return;
        }
        server.getLogger().info("Stopping server");
        server.getScheduler().callSync(() -> {
            for (Player p : server.getOnlinePlayers()) {
                quit(p);
            }
            server.getPluginManager().disablePlugins();
            return null;
        });
        stopped = true;
        server.getScheduler().shutdown();
        try {
            mainThread.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
