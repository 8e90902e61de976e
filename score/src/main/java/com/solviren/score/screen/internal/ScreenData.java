package com.solviren.score.screen.internal;

import com.solviren.score.SCore;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Internal persistence for the screens: {@code screens-data.yml} in the plugin data
 * folder holds the cursor fact per player and the stored map ids. Every change is
 * saved asynchronously.
 */
public final class ScreenData {

    private static YamlConfiguration data;

    /** Numbers the saves: an older snapshot is not written once a newer one is on disk. */
    private static final AtomicLong SAVES = new AtomicLong();
    private static long written;

    private ScreenData() { }

    private static File file() { return new File(SCore.dataFolder, "screens-data.yml"); }

    /**
     * Loaded lazily once. With no file yet, it starts from an empty configuration.
     */
    private static synchronized YamlConfiguration data() {
        if (data == null) {
            File f = file();
            data = f.exists() ? YamlConfiguration.loadConfiguration(f) : new YamlConfiguration();
        }
        return data;
    }

    /** Renders the yml now and writes it off the main thread. */
    private static synchronized void save() {
        // The yml is rendered under the lock on the calling thread, so the async write sees one
        // consistent snapshot.
        String dump = data().saveToString();
        long n = SAVES.incrementAndGet();
        SCore.schedulerHook.runAsyncTask(() -> {
            // One write at a time, and never an older snapshot over a newer one.
            synchronized (SAVES) {
                if (n < written) {
                    return;
                }
                written = n;
                try {
                    // A failed write is swallowed. The values stay in memory and go out again on the
                    // next save.
                    Files.write(file().toPath(), dump.getBytes(StandardCharsets.UTF_8));
                } catch (Throwable e) { }
            }
        }, 0L);
    }

    // --- player data: the cursor fact ---

    /** Stored cursor fact for this player, or null if never set. */
    public static synchronized Boolean cursorSeen(UUID player) {
        String k = "cursor." + player;
        // The contains check separates "never set" (null) from a stored false.
        return data().contains(k) ? Boolean.valueOf(data().getBoolean(k)) : null;
    }

    public static synchronized void setCursorSeen(UUID player, Boolean seen) {
        // Setting null removes the key, so cursorSeen returns null again afterwards.
        data().set("cursor." + player, seen);
        save();
    }

    // --- the stored map ids ---

    public static synchronized List<Integer> mapIds() { return data().getIntegerList("map-ids"); }

    public static synchronized void setMapIds(List<Integer> ids) { data().set("map-ids", ids); save(); }
}
