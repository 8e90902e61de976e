package com.solviren.score.screen.internal.pack;

import com.solviren.score.SCore;
import com.solviren.score.config.Config;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.pack.custom.PackManager;
import com.solviren.score.pack.custom.PackSettings;
import com.solviren.score.pack.spigot.InjectSpigot;
import com.solviren.score.screen.internal.ScreenData;
import com.solviren.score.utils.logging.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;

/**
 * The SCore screens resource pack (1.21.4+), used by PINNED menus.
 *
 * <p>Built at init from the bundled pack files, hosted, and sent to the players with the
 * {@code score.hub} permission (right away for players already online, at join otherwise). A pinned
 * menu is refused to a player until the pack is LOADED for them. Requires self-hosting to ship the zip.
 */
public final class ScreenPack {

    /** The pointer glyph of the pack. */
    public static final String POINTER_CHAR = "\uDBFF\uDFF0";

    /** The pointer glyph, colored off-white. */
    public static final String POINTER_TEXT = "\u00A7x\u00A7f\u00A7e\u00A7f\u00A7e\u00A7f\u00A7e" + POINTER_CHAR;

    /** The state of the pack for a player. */
    enum Status { SENT, LOADED, FAILED }

    // Fixed uuid, so the pack always uses the same resource-pack slot.
    public static final UUID PACK_ID = UUID.nameUUIDFromBytes("score:screens-pack".getBytes(StandardCharsets.UTF_8));

    /**
     * This map is written from entity tasks and from event handlers. No entry means the pack was
     * never sent to the player, or the player has quit.
     */
    private static final Map<UUID, Status> STATUS = new ConcurrentHashMap<>();

    private static PackSettings settings;
    private static boolean listenerRegistered;

    private ScreenPack() {
    }

    /** Is the pack built and injected. */
    public static boolean isActive() {
        return settings != null;
    }

    /** Builds and injects the pack when the config wants it, stops it otherwise; does nothing if already built. */
    public static synchronized void init() {
        boolean wanted = GeneralConfig.getInstance().isScreensPinnedPack()
                && GeneralConfig.getInstance().isScreensEnabled() && SCore.is1v21v4Plus();
        // The listener is registered at most once, even when the pack is not wanted. A later init
        // after a config change then never registers it twice.
        if (!listenerRegistered && SCore.is1v21v4Plus()) {
            Bukkit.getPluginManager().registerEvents(new PackListener(), SCore.plugin);
            listenerRegistered = true;
        }
        if (!wanted) {
            stop();
            return;
        }
        // A second init while the pack is active keeps the existing zip and injector.
        if (settings != null) {
            return;
        }
        try {
            File zip = build();
            settings = new PackSettings(SCore.plugin, PACK_ID, zip.getAbsolutePath(), "", false, false);
            InjectSpigot.INSTANCE.registerInjector(settings.getInjector());
            Utils.sendConsoleMsg("&eSCore &7SCore Screens pack ready (PINNED menus), sent to the players with score.hub");
            // Players already online get the pack now, newcomers at their join.
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p.hasPermission("score.hub")) {
                    send(p, 20L);
                }
            }
        } catch (Throwable t) {
            // Resetting settings keeps isActive false, so pinned menus are refused with
            // "screens.pinned-pack is off".
            settings = null;
            SCore.plugin.getLogger().warning("[SCore Screens] can't build the screens pack: " + t);
        }
    }

    /** Unregisters the pack and removes it from the online players it was sent to. */
    public static synchronized void stop() {
        if (settings == null) {
            return;
        }
        InjectSpigot.INSTANCE.unregisterInjector(settings.getInjector());
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Only players holding a status for this pack get the removal call. Players whose
            // status was dropped at quit are skipped.
            if (STATUS.remove(p.getUniqueId()) == null) {
                continue;
            }
            try {
                p.removeResourcePack(PACK_ID);
            } catch (Throwable ignored) {
            }
        }
        settings = null;
    }

    /** Zips the bundled pack files listed in files.txt into the screens folder. */
    static File build() throws IOException {
        File dir = new File(SCore.dataFolder, "screens");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File zip = new File(dir, "score-screens-pack.zip");
        String list = read("screens-pack/files.txt");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // trim also removes a trailing carriage return, so files.txt may use either line
            // ending. Blank lines are skipped.
            for (String line : list.split("\n")) {
                String name = line.trim();
                if (name.isEmpty()) {
                    continue;
                }
                ZipEntry e = new ZipEntry(name);
                // Fixed entry time (1980-01-01 UTC).
                e.setTime(315532800000L);
                out.putNextEntry(e);
                // A listed file missing from the jar aborts the whole build with
                // FileNotFoundException, and init then leaves the pack off.
                try (InputStream in = Config.getResource(SCore.classLoader, "screens-pack/" + name)) {
                    if (in == null) {
                        throw new FileNotFoundException("screens-pack/" + name);
                    }
                    copy(in, out);
                }
                out.closeEntry();
            }
        }
        return zip;
    }

    /** Reads a plugin resource fully as UTF-8. */
    private static String read(String path) throws IOException {
        try (InputStream in = Config.getResource(SCore.classLoader, path)) {
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            copy(in, b);
            return new String(b.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop stops
        // only at the end.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * After {@code delayTicks}, resolves the hosted url async, then sends the pack to the player on their
     * own task.
     */
    static void send(Player p, long delayTicks) {
        // Settings is copied to a local so a stop running during the delay cannot null it inside
        // the tasks below.
        PackSettings s = settings;
        if (s == null) {
            return;
        }
        SCore.schedulerHook.runAsyncTask(() -> {
            String url = s.getHostedPath();
            if (url == null) {
                SCore.plugin.getLogger().warning("[SCore Screens] the screens pack can't be hosted (self-hosting unreachable): PINNED menus are off");
                return;
            }
            SCore.schedulerHook.runEntityTask(() -> {
                // The player may have left, or the pack been stopped (a later init sends it again),
                // during the delay or the async lookup.
                if (!p.isOnline() || settings != s) {
                    return;
                }
                try {
                    p.addResourcePack(PACK_ID, url, s.getHash(), "", false);
                    // The status stays SENT until a status event for PACK_ID arrives.
                    STATUS.put(p.getUniqueId(), Status.SENT);
                } catch (Throwable t) {
                    STATUS.put(p.getUniqueId(), Status.FAILED);
                }
            }, null, p, 1L);
        }, delayTicks);
    }

    /**
     * Why a pinned menu can't serve this player right now, or {@code null} when it can. A player who
     * answered that they can't see the cursor is refused.
     */
    public static String pinnedRefusal(Player p) {
        if (!SCore.is1v21v4Plus()) {
            return "version";
        }
        if (settings == null) {
            return "screens.pinned-pack is off";
        }
        Status s = STATUS.get(p.getUniqueId());
        if (s != Status.LOADED) { // Refused, failed, or pack still downloading.
            // A missing status or SENT reads as still downloading. FAILED reads as refused.
            return s == null || s == Status.SENT ? "pack not loaded" : "pack refused";
        }
        // Only an explicit "no" refuses. A player who never answered (null) is let through.
        if (Boolean.FALSE.equals(ScreenData.cursorSeen(p.getUniqueId()))) {
            return "cursor not visible";
        }
        return null;
    }

    /** Is the pack loaded for this player. */
    public static boolean imagesAllowed(Player p) {
        return STATUS.get(p.getUniqueId()) == Status.LOADED;
    }

    /** Sends the pack on join to the players with score.hub and tracks its status. */
    public static final class PackListener implements Listener {

        @EventHandler(priority = EventPriority.MONITOR)
        public void onJoin(PlayerJoinEvent e) {
            if (settings != null && e.getPlayer().hasPermission("score.hub")) {
                // Delayed after the other packs sent at join.
                send(e.getPlayer(), 20L + 40L * Math.max(1, PackManager.getInstance().getPacks().size()));
            }
        }

        @EventHandler
        public void onQuit(PlayerQuitEvent e) {
            // The status is dropped at quit, so a rejoining player must load the pack again before
            // a pinned menu opens.
            STATUS.remove(e.getPlayer().getUniqueId());
        }

        // Only the status of this pack; events without an id are ignored.
        @EventHandler(priority = EventPriority.MONITOR)
        public void onStatus(PlayerResourcePackStatusEvent e) {
            try {
                // If getID fails on the running server, the event is ignored rather than being
                // taken for this pack.
                if (!PACK_ID.equals(e.getID())) {
                    return;
                }
            } catch (Throwable old) {
                return;
            }
            // The status is matched by its name rather than by enum constants.
            switch (e.getStatus().name()) {
            case "SUCCESSFULLY_LOADED":
                STATUS.put(e.getPlayer().getUniqueId(), Status.LOADED);
                break;
            case "ACCEPTED":
            case "DOWNLOADED":
                break; // In transit.
            // Every other status, such as declined or a failed download, marks the pack FAILED.
            default:
                STATUS.put(e.getPlayer().getUniqueId(), Status.FAILED);
                break;
            }
        }
    }
}
