// The stand-in server: does the host's part and no more. It loads the plugins named on its
// command line, enables them on its main thread, runs the scheduler, and takes console lines:
// server commands, or its own verbs that act for a player's game client.
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.FluidCollisionMode;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Interaction;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerStatisticIncrementEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;
import org.bukkit.util.RayTraceResult;
import org.bukkit.util.Vector;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.EnumWrappers.ItemSlot;
import com.comphenix.protocol.wrappers.Pair;

public final class StandIn {

    private final Server server;
    private final Thread mainThread;
    private volatile boolean stopped;
    /** The world's one container of each type that players open, kept until the server stops. */
    private final Map<InventoryType, Inventory> containers = new EnumMap<>(InventoryType.class);

    private StandIn(Server server, List<File> plugins) {
        this.server = server;
        Bukkit.setServer(server);
        server.getCommandMap().register("minecraft", new Command("say") {
            @Override
            public boolean execute(CommandSender sender, String label, String[] args) {
                say(sender, String.join(" ", args));
                return true;
            }
        });
        server.getLogger().info("Starting the stand-in server for Paper " + server.getBukkitVersion());
        // ProtocolLib is built in, loaded and enabled first, as the plugins that use it soft-depend on it.
        JavaPlugin protocolLib = new ProtocolLibrary();
        protocolLib.init(server, new PluginDescriptionFile(Map.of("name", "ProtocolLib", "version", "5.4.0",
                "main", ProtocolLibrary.class.getName())), new File(server.getFolder(), "plugins/ProtocolLib"), null, null);
        server.getPluginManager().addPlugin(protocolLib);
        protocolLib.onLoad();
        List<JavaPlugin> loaded = PluginLoader.load(server, plugins);
        loaded.add(0, protocolLib);
        CountDownLatch started = new CountDownLatch(1);
        mainThread = new Thread(() -> {
            server.getScheduler().runTask(null, () -> {
                for (JavaPlugin p : loaded) {
                    server.getPluginManager().enablePlugin(p);
                }
                server.getLogger().info("Done! For help, type \"help\"");
                server.getScheduler().restartClock();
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
                if (how.contains("key") || how.contains("offhand")) {
                    swap(player(w[1]), Integer.parseInt(w[2]), how.contains("offhand") ? 40 : Integer.parseInt(how.get(how.indexOf("key") + 1)));
                    break;
                }
                click(player(w[1]), Integer.parseInt(w[2]), how.contains("right"), how.contains("shift"));
                break;
            case "close":
                player(w[1]).closeInventory();
                break;
            case "open":
                player(w[1]).openInventory(containers.computeIfAbsent(InventoryType.valueOf(w[2].toUpperCase(Locale.ROOT)),
                        t -> server.createInventory(null, t, t.name().charAt(0) + t.name().substring(1).toLowerCase(Locale.ROOT))));
                break;
            case "drop":
                drop(player(w[1]));
                break;
            case "pickup":
                pickup(player(w[1]));
                break;
            case "dialog":
                // key=value or key="several words"
                Map<String, String> typed = new LinkedHashMap<>();
                Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|(\\S+))").matcher(rest(line, 3));
                while (m.find()) {
                    // A new line of a multiline input is typed \n.
                    typed.put(m.group(1), (m.group(2) != null ? m.group(2) : m.group(3)).replace("\\n", "\n"));
                }
                Dialogs.answer(player(w[1]), w[2], typed);
                break;
            case "look":
                player(w[1]).setRotation(Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                break;
            case "sneak":
                sneak(player(w[1]));
                break;
            case "hold":
                hold(player(w[1]), Integer.parseInt(w[2]));
                break;
            case "use":
                use(player(w[1]), w.length > 2 && w[2].equals("left"));
                break;
            case "pack":
                pack(player(w[1]), w[2]);
                break;
            case "tp":
                World world = w.length > 5 ? server.getWorld(w[5]) : player(w[1]).getWorld();
                world = world != null ? world : server.addWorld(w[5]);
                player(w[1]).teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                        Double.parseDouble(w[4])), PlayerTeleportEvent.TeleportCause.COMMAND);
                break;
            case "damage":
                damage(player(w[1]), Double.parseDouble(w[2]));
                break;
            case "gamemode":
                player(w[2]).setGameMode(GameMode.valueOf(w[1].toUpperCase()));
                break;
            case "perm":
                player(w[1]).setPermission(w[2], w.length < 4 || !w[3].equals("false"));
                break;
            case "eat":
                eat(player(w[1]));
                break;
            case "die":
                die(player(w[1]));
                break;
            case "respawn":
                player(w[1]).setHealth(20);
                server.getPluginManager().callEvent(new PlayerRespawnEvent(player(w[1])));
                break;
            case "jump":
                server.getPluginManager().callEvent(new PlayerStatisticIncrementEvent(player(w[1]), Statistic.JUMP));
                break;
            case "shoot":
                shoot(player(w[1]));
                break;
            case "equip":
                equip(player(w[1]), EquipmentSlot.valueOf(w[2].toUpperCase()), Material.valueOf(w[3].toUpperCase()));
                break;
            case "fill":
                fill(w, Material.valueOf(w[7].toUpperCase()));
                break;
            case "blocks":
                fill(w, null);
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
        if (!p.hasPlayedBefore()) {
            try {
                Files.writeString(Player.playedFile().toPath(), p.getUniqueId() + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        if (e.getJoinMessage() != null) {
            server.getOutput().print(e.getJoinMessage());
        }
        // Then the players of the world start to see one another.
        for (Player other : server.getOnlinePlayers()) {
            if (other != p && other.getWorld() == p.getWorld()) {
                spawn(p, other);
                spawn(other, p);
            }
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

    /**
     * What a client is sent when it starts to see a player: the spawn, then what the player wears
     * and holds. Only ProtocolLib (the stand-in's) shows a client the packets it is sent.
     */
    private void spawn(Player to, Player seen) {
        PacketContainer spawn = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.SPAWN_ENTITY);
        spawn.getIntegers().write(0, seen.getEntityId());
        ProtocolLibrary.getProtocolManager().sendServerPacket(to, spawn);
        equipment(to, seen, EquipmentSlot.values());
    }

    /** The items of the player's slots sent to a client (among several, the empty ones are left out); a player has no BODY. */
    private void equipment(Player to, Player of, EquipmentSlot... slots) {
        List<Pair<ItemSlot, ItemStack>> worn = new ArrayList<>();
        for (EquipmentSlot slot : slots) {
            ItemStack item = slot == EquipmentSlot.BODY ? null : of.getEquipment().getItem(slot);
            if (item != null && (slots.length == 1 || item.getType() != Material.AIR)) {
                String name = slot == EquipmentSlot.HAND ? "MAINHAND" : slot == EquipmentSlot.OFF_HAND ? "OFFHAND" : slot.name();
                worn.add(new Pair<>(ItemSlot.valueOf(name), item));
            }
        }
        if (!worn.isEmpty()) {
            PacketContainer packet = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.ENTITY_EQUIPMENT);
            packet.getIntegers().write(0, of.getEntityId());
            packet.getSlotStackPairLists().write(0, worn);
            ProtocolLibrary.getProtocolManager().sendServerPacket(to, packet);
        }
    }

    /** Puts the item in the player's slot (as /item replace does), which the others in the world are sent. */
    private void equip(Player p, EquipmentSlot slot, Material material) {
        p.getInventory().setItem(slot, new ItemStack(material));
        for (Player other : server.getOnlinePlayers()) {
            if (other != p && other.getWorld() == p.getWorld()) {
                equipment(other, p, slot);
            }
        }
    }

    /**
     * fill X1 Y1 Z1 X2 Y2 Z2 MATERIAL sets the blocks of the box in the first world; blocks X1 Y1 Z1
     * X2 Y2 Z2 prints how many blocks of each material other than air it holds.
     */
    private void fill(String[] w, Material material) {
        int[] c = new int[6];
        for (int i = 0; i < 6; i++) {
            c[i] = Integer.parseInt(w[i + 1]);
        }
        Map<Material, Integer> count = new java.util.TreeMap<>();
        for (int x = Math.min(c[0], c[3]); x <= Math.max(c[0], c[3]); x++) {
            for (int y = Math.min(c[1], c[4]); y <= Math.max(c[1], c[4]); y++) {
                for (int z = Math.min(c[2], c[5]); z <= Math.max(c[2], c[5]); z++) {
                    Block b = server.getWorlds().get(0).getBlockAt(x, y, z);
                    if (material != null) {
                        b.setType(material);
                    } else if (!b.getType().isAir()) {
                        count.merge(b.getType(), 1, Integer::sum);
                    }
                }
            }
        }
        if (material == null) {
            server.getOutput().print("blocks: " + count);
        }
    }

    /**
     * Clicks a raw slot of what the player has open (see InventoryClickEvent for the numbering):
     * unless cancelled, the items move as the click's action says.
     */
    private void click(Player p, int rawSlot, boolean right, boolean shift) {
        ClickType type = right ? (shift ? ClickType.SHIFT_RIGHT : ClickType.RIGHT) : (shift ? ClickType.SHIFT_LEFT : ClickType.LEFT);
        if (rawSlot == 0 && p.getOpenInventory().getTopInventory() instanceof CraftingInventory) {
            // Taking the result of a crafting grid crafts; the stand-in knows no recipe, so the result stays empty.
            CraftItemEvent craft = new CraftItemEvent(p.getOpenInventory());
            server.getPluginManager().callEvent(craft);
            if (craft.isCancelled()) {
                return;
            }
        }
        InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), rawSlot, type);
        InventoryAction action = e.getAction();
        server.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            return;
        }
        Inventory inv = e.getClickedInventory();
        int slot = e.getSlot();
        ItemStack here = inv.getItem(slot);
        ItemStack cursor = p.getItemOnCursor();
        switch (action) {
            case PICKUP_ALL, SWAP_WITH_CURSOR -> {
                inv.setItem(slot, action == InventoryAction.PICKUP_ALL ? null : cursor);
                p.setItemOnCursor(here);
            }
            case PLACE_ALL -> {
                if (here == null) {
                    inv.setItem(slot, cursor);
                    p.setItemOnCursor(null);
                } else {
                    int moved = Math.min(cursor.getAmount(), here.getMaxStackSize() - here.getAmount());
                    here.setAmount(here.getAmount() + moved);
                    cursor.setAmount(cursor.getAmount() - moved);
                    p.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
                }
            }
            case MOVE_TO_OTHER_INVENTORY -> {
                // Between the open container and the player's inventory (none moves while only the
                // player's own inventory is open).
                InventoryView view = p.getOpenInventory();
                Inventory other = inv == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
                if (other.getType() != InventoryType.CRAFTING && here != null) {
                    inv.setItem(slot, other.addItem(here).get(0));
                }
            }
            default -> {
            }
        }
    }

    /**
     * A number key (hotbar slot KEY, 0-8) or the offhand swap key (KEY 40) pressed over a raw slot of
     * what the player has open: unless cancelled, the slot's item and that of the player's slot KEY change places.
     */
    private void swap(Player p, int rawSlot, int key) {
        InventoryClickEvent e = new InventoryClickEvent(p.getOpenInventory(), rawSlot, key == 40 ? ClickType.SWAP_OFFHAND : ClickType.NUMBER_KEY, key);
        InventoryAction action = e.getAction();
        server.getPluginManager().callEvent(e);
        if (e.isCancelled() || action == InventoryAction.NOTHING) {
            return;
        }
        ItemStack here = e.getCurrentItem();
        e.getClickedInventory().setItem(e.getSlot(), p.getInventory().getItem(key));
        p.getInventory().setItem(key, here);
    }

    /** The drop key: the held stack is thrown, unless cancelled, and lies at the player's feet. */
    private void drop(Player p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        if (held.getType() == Material.AIR) {
            return;
        }
        Item item = new Item(p.getLocation(), held);
        PlayerDropItemEvent e = new PlayerDropItemEvent(p, item);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            p.getInventory().setItemInMainHand(null);
            p.getWorld().spawnItem(item);
        }
    }

    /** The player walks onto the nearest item lying within reach: unless cancelled, what fits is taken. */
    private void pickup(Player p) {
        Item item = null;
        for (Entity en : p.getWorld().getEntities()) {
            if (en instanceof Item i && i.getLocation().distance(p.getLocation()) <= Sight.REACH
                    && (item == null || i.getLocation().distance(p.getLocation()) < item.getLocation().distance(p.getLocation()))) {
                item = i;
            }
        }
        if (item == null) {
            return;
        }
        EntityPickupItemEvent e = new EntityPickupItemEvent(p, item);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            ItemStack left = p.getInventory().addItem(item.getItemStack()).get(0);
            if (left == null) {
                item.remove();
            } else {
                item.setItemStack(left);
            }
        }
    }

    /** The sneak key: unless cancelled, a player riding something gets off. */
    private void sneak(Player p) {
        PlayerToggleSneakEvent e = new PlayerToggleSneakEvent(p, true);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            p.leaveVehicle();
        }
    }

    /** A hotbar key or the mouse wheel: unless cancelled, the slot is held. */
    private void hold(Player p, int slot) {
        PlayerItemHeldEvent e = new PlayerItemHeldEvent(p, p.getInventory().getHeldItemSlot(), slot);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            p.getInventory().setHeldItemSlot(slot);
        }
    }

    /** The client's answer about the resource packs it was sent: loaded, refused, or failed to download. */
    private void pack(Player p, String answer) {
        PlayerResourcePackStatusEvent.Status status = switch (answer) {
            case "loaded" -> PlayerResourcePackStatusEvent.Status.SUCCESSFULLY_LOADED;
            case "refused" -> PlayerResourcePackStatusEvent.Status.DECLINED;
            case "failed" -> PlayerResourcePackStatusEvent.Status.FAILED_DOWNLOAD;
            default -> throw new IllegalArgumentException("pack NAME loaded|refused|failed");
        };
        if (p.getResourcePacks().isEmpty()) {
            throw new IllegalArgumentException("No resource pack was sent to " + p.getName());
        }
        for (var id : p.getResourcePacks()) {
            server.getPluginManager().callEvent(new PlayerResourcePackStatusEvent(p, id, status));
        }
    }

    /**
     * A mouse click, as the client sends it: on the Interaction box the player looks at within
     * reach, a right click interacts with it and a left click attacks it then swings the arm;
     * otherwise the click goes to the block looked at within 4.5 blocks, or into the air, with the
     * held item.
     */
    private void use(Player p, boolean left) {
        Interaction target = Sight.target(p);
        if (target != null && !left) {
            server.getPluginManager().callEvent(new PlayerInteractAtEntityEvent(p, target, EquipmentSlot.HAND));
            server.getPluginManager().callEvent(new PlayerInteractEntityEvent(p, target, EquipmentSlot.HAND));
            return;
        }
        if (target != null) {
            server.getPluginManager().callEvent(new EntityDamageByEntityEvent(p, target, 1));
        } else {
            double[] d = Sight.dir(p.getLocation().getYaw(), p.getLocation().getPitch());
            RayTraceResult hit = p.getWorld().rayTraceBlocks(p.getEyeLocation(), new Vector(d[0], d[1], d[2]), 4.5,
                    FluidCollisionMode.NEVER, true);
            Block block = hit == null ? null : p.getWorld().getBlockAt((int) Math.floor(hit.getHitPosition().getX()),
                    (int) Math.floor(hit.getHitPosition().getY()), (int) Math.floor(hit.getHitPosition().getZ()));
            Action action = block == null ? (left ? Action.LEFT_CLICK_AIR : Action.RIGHT_CLICK_AIR)
                    : left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK;
            server.getPluginManager().callEvent(new PlayerInteractEvent(p, action, p.getInventory().getItemInMainHand(), block));
        }
        if (left) {
            server.getPluginManager().callEvent(new PlayerAnimationEvent(p));
        }
    }

    /** The vanilla say command: the text goes to every player and the console, after the sender's name. */
    private void say(CommandSender sender, String text) {
        String line = "[" + (sender instanceof Player ? sender.getName() : "Server") + "] " + text;
        for (Player p : server.getOnlinePlayers()) {
            p.sendMessage(line);
        }
        server.getConsoleSender().sendMessage(line);
    }

    /** The player finishes eating or drinking what the main hand holds: unless cancelled, one is used up. */
    private void eat(Player p) {
        ItemStack held = p.getInventory().getItemInMainHand();
        PlayerItemConsumeEvent e = new PlayerItemConsumeEvent(p, held.clone(), EquipmentSlot.HAND);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            held.setAmount(held.getAmount() - 1);
        }
    }

    /** The player dies: their inventory drops where they stand, but for what a plugin takes out of the drops. */
    private void die(Player p) {
        p.setHealth(0);
        List<ItemStack> drops = new ArrayList<>();
        for (ItemStack i : p.getInventory().getContents()) {
            if (i != null) {
                drops.add(i.clone());
            }
        }
        server.getPluginManager().callEvent(new PlayerDeathEvent(p, drops, 0));
        p.getInventory().clear();
        for (ItemStack i : drops) {
            p.getWorld().dropItem(p.getLocation(), i);
        }
    }

    /** The player shoots (a bow, a snowball...): unless cancelled, a projectile flies from their eyes. */
    private void shoot(Player p) {
        Projectile arrow = new Projectile(UUID.randomUUID(), p.getEyeLocation());
        arrow.setShooter(p);
        ProjectileLaunchEvent e = new ProjectileLaunchEvent(arrow);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            p.getWorld().addEntity(arrow);
        }
    }

    /** Damage of no particular source, as the damage command deals it: unless cancelled, it is taken. */
    private void damage(Player p, double amount) {
        EntityDamageEvent e = new EntityDamageEvent(p, amount);
        server.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            p.setHealth(Math.max(0, p.getHealth() - e.getDamage()));
        }
    }

    /**
     * Prints what the player has open (title and slots), their own inventory slot by slot, where
     * they are and the texts near them they are shown.
     */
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
        Location l = p.getLocation();
        server.getOutput().print(String.format(Locale.ROOT, "inv %s: at %s %.2f %.2f %.2f, yaw %.1f pitch %.1f%s",
                p.getName(), l.getWorld().getName(), l.getX(), l.getY(), l.getZ(), l.getYaw(), l.getPitch(),
                p.getVehicle() == null ? "" : ", sitting on " + p.getVehicle().getClass().getSimpleName()));
        for (String line : Sight.near(p)) {
            server.getOutput().print("inv " + p.getName() + ": " + line);
        }
        for (Entity en : p.getWorld().getEntities()) {
            if (en instanceof Item i && i.getLocation().distance(l) <= Sight.NEAR) {
                Team team = server.getScoreboardManager().getMainScoreboard().getEntryTeam(i.getUniqueId().toString());
                server.getOutput().print("inv " + p.getName() + ": on the ground " + describe(i.getItemStack())
                        + (i.isGlowing() ? ", glowing " + (team == null || team.color() == null ? "white" : team.color()) : "")
                        + (i.isCustomNameVisible() ? ", named \"" + Output.plain(i.getCustomName()) + "\"" : ""));
            }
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
            AsyncPlayerChatEvent e = new AsyncPlayerChatEvent(p, text);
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
