// Stand-in for the Bukkit API's Player: a player joined through the stand-in server's console;
// what the player is sent is printed as "[NAME] text", clickable parts followed by their action;
// a dialog shown to the player is printed too, and stays open until answered or closed. It keeps
// what the player's client was sent: the entities shown to it, its weather, blocks that aren't
// there, resource packs (printed as "[NAME] resource pack: URL (sha1 HASH)"), maps.
package org.bukkit.entity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.WeatherType;
import org.bukkit.World;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.map.MapCanvas;
import org.bukkit.map.MapRenderer;
import org.bukkit.map.MapView;
import org.bukkit.plugin.Plugin;

import io.papermc.paper.dialog.Dialog;
import net.kyori.adventure.audience.Audience;
import net.kyori.adventure.dialog.DialogLike;
import net.md_5.bungee.api.chat.BaseComponent;
import standin.Chat;
import standin.Dialogs;

public class Player extends HumanEntity implements CommandSender, Audience {

    private final String name;
    private final boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();
    private boolean online = true;
    private int level;
    private final Spigot spigot = new Spigot();
    private Dialog dialog;
    private final Set<UUID> shown = ConcurrentHashMap.newKeySet();
    private WeatherType weather;
    /** Blocks the client was sent in place of the world's, by "world x y z". */
    private final Map<String, BlockData> sentBlocks = new ConcurrentHashMap<>();
    /** Resource packs the client was sent, by id: their URL. */
    private final Map<UUID, String> packs = new ConcurrentHashMap<>();
    /** The maps the client was sent, by id. */
    private final Map<Integer, MapCanvas> maps = new ConcurrentHashMap<>();

    public Player(String name, boolean op, Location location) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    /** Stand-in only: the file of the server folder where the stand-in lists the players who joined, one id a line. */
    public static File playedFile() {
        return new File(Bukkit.getServer().getFolder(), "played.txt");
    }

    /** Whether the player joined this server before (the host knows it by their data file). */
    public boolean hasPlayedBefore() {
        try {
            return playedFile().exists() && Files.readAllLines(playedFile().toPath()).contains(getUniqueId().toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void sendMessage(String message) {
        for (String line : message.split("\n", -1)) {
            Bukkit.getServer().getOutput().print("[" + name + "] " + line);
        }
    }

    public boolean isOp() {
        return op;
    }

    /** A permission set on the player wins; otherwise its plugin.yml default decides. */
    @Override
    public boolean hasPermission(String permission) {
        Boolean set = permissions.get(permission.toLowerCase());
        return set != null ? set : Bukkit.getPluginManager().getPermissionDefault(permission.toLowerCase()).getValue(op);
    }

    /** Stand-in only: sets a permission, as a permissions plugin would. */
    public void setPermission(String permission, boolean value) {
        permissions.put(permission.toLowerCase(), value);
    }

    @Deprecated
    public org.bukkit.inventory.ItemStack getItemInHand() {
        return getInventory().getItemInMainHand();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /** Sends the inventory to the client again: the stand-in's console reads it as it is. */
    public void updateInventory() {
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    /** Paper's: shows the dialog in place of any open one. */
    @Override
    public void showDialog(DialogLike dialog) {
        this.dialog = (Dialog) dialog;
        Dialogs.print(this, this.dialog);
    }

    @Override
    public void closeDialog() {
        dialog = null;
    }

    /** Stand-in only: the dialog the player has open, or null. */
    public Dialog getDialog() {
        return dialog;
    }

    /** Shows the player an entity that is hidden by default. */
    public void showEntity(Plugin plugin, Entity entity) {
        shown.add(entity.getUniqueId());
    }

    public boolean canSee(Entity entity) {
        return entity.isVisibleByDefault() || shown.contains(entity.getUniqueId());
    }

    /** The player's own weather, or null when they see the world's. */
    public WeatherType getPlayerWeather() {
        return weather;
    }

    public void setPlayerWeather(WeatherType type) {
        weather = type;
    }

    public void resetPlayerWeather() {
        weather = null;
    }

    public void sendBlockChange(Location loc, BlockData data) {
        String at = loc.getWorld().getName() + " " + loc.getBlockX() + " " + loc.getBlockY() + " " + loc.getBlockZ();
        // The client shows the world's own block again once it is sent back.
        if (data.getMaterial() == loc.getBlock().getType()) {
            sentBlocks.remove(at);
        } else {
            sentBlocks.put(at, data);
        }
    }

    public void sendBlockChanges(Collection<BlockState> blocks) {
        for (BlockState s : blocks) {
            sendBlockChange(s.getLocation(), s.getBlockData());
        }
    }

    public void addResourcePack(UUID id, String url, byte[] hash, String prompt, boolean force) {
        packs.put(id, url);
        sendMessage("resource pack: " + url + " (sha1 " + HexFormat.of().formatHex(hash) + ")");
    }

    /** Stand-in only: the ids of the resource packs the client was sent. */
    public Set<UUID> getResourcePacks() {
        return packs.keySet();
    }

    /** Draws the map through its renderers and sends it to the client whole. */
    public void sendMap(MapView map) {
        MapCanvas canvas = new MapCanvas();
        for (MapRenderer r : map.getRenderers()) {
            r.render(map, canvas, this);
        }
        maps.put(map.getId(), canvas);
    }

    /** Stand-in only: the map with this id as the client was sent it, or null. */
    public MapCanvas getSentMap(int id) {
        return maps.get(id);
    }

    public void removeResourcePack(UUID id) {
        packs.remove(id);
    }

    @Override
    public boolean teleport(Location to) {
        return teleport(to, PlayerTeleportEvent.TeleportCause.PLUGIN);
    }

    /**
     * Unless a plugin cancels the teleport event, takes the player off what they ride and moves
     * them; a move into another world then fires its event.
     */
    public boolean teleport(Location to, PlayerTeleportEvent.TeleportCause cause) {
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, to.clone(), cause);
        Bukkit.getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            return false;
        }
        leaveVehicle();
        World from = getWorld();
        super.teleport(e.getTo());
        if (from != getWorld()) {
            from.removeEntity(this);
            getWorld().addEntity(this);
            Bukkit.getPluginManager().callEvent(new PlayerChangedWorldEvent(this));
        }
        return true;
    }

    /** Unless a plugin cancels its event. */
    @Override
    public void setGameMode(GameMode mode) {
        PlayerGameModeChangeEvent e = new PlayerGameModeChangeEvent(this, mode);
        Bukkit.getPluginManager().callEvent(e);
        if (!e.isCancelled()) {
            super.setGameMode(mode);
        }
    }

    public Spigot spigot() {
        return spigot;
    }

    /** The Spigot part of the player: chat components. */
    public class Spigot {
        public void sendMessage(BaseComponent... components) {
            Player.this.sendMessage(Chat.describe(components));
        }
    }
}
