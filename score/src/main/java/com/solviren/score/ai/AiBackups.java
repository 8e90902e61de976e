package com.solviren.score.ai;

import com.solviren.score.SCore;
import com.solviren.score.sobject.SObjectWithFileLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One copy of every configuration the assistant writes on the server's disk, with a journal
 * so that the last change can be undone.
 */
public final class AiBackups {

    /** Journal entries kept; the backups of older ones are deleted. */
    static final int KEEP = 200;

    public static final class Entry {
        /** Time of the change, in epoch milliseconds. */
        public final long time;
        /** Who made it: a player name. */
        public final String actor;
        /** The plugin of the object, and its type: everything needed to reload. */
        public final String plugin;
        public final String type;
        public final String id;
        /** The YAML file that was written. */
        public final String file;
        /** Name of the backup file inside the backup folder. */
        public final String backup;
        /** The file did not exist before: the undo deletes it instead of restoring it. */
        public final boolean created;
        /** Set once undone. */
        boolean undone;

        Entry(long time, String actor, String plugin, String type, String id, String file, String backup,
                boolean created, boolean undone) {
            this.time = time;
            this.actor = actor;
            this.plugin = plugin;
            this.type = type;
            this.id = id;
            this.file = file;
            this.backup = backup;
            this.created = created;
            this.undone = undone;
        }

        /** Readable "plugin › type › id" label of the changed object. */
        public String target() {
            return plugin + " › " + type + " › " + id;
        }

        Map<String, Object> toMap() {
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("time", this.time);
            map.put("actor", this.actor);
            map.put("plugin", this.plugin);
            map.put("type", this.type);
            map.put("id", this.id);
            map.put("file", this.file);
            map.put("backup", this.backup);
            map.put("created", this.created);
            map.put("undone", this.undone);
            return map;
        }

        static Entry of(Map<?, ?> map) {
            Object time = map.get("time");
            // A missing time reads as 0. Missing text fields become the string "null" through
            // String.valueOf.
            return new Entry(time instanceof Number ? ((Number) time).longValue() : 0L,
                    String.valueOf(map.get("actor")), String.valueOf(map.get("plugin")),
                    String.valueOf(map.get("type")), String.valueOf(map.get("id")),
                    String.valueOf(map.get("file")), String.valueOf(map.get("backup")),
                    Boolean.TRUE.equals(map.get("created")), Boolean.TRUE.equals(map.get("undone")));
        }
    }

    /**
     * Loaded lazily from journal.yml. All access goes through the synchronized methods of this
     * class.
     */
    private static List<Entry> journal;

    private AiBackups() {
    }

    static File folder() {
        return new File(SCore.plugin.getDataFolder(), "ai-backups");
    }

    private static File journalFile() {
        return new File(folder(), "journal.yml");
    }

    private static synchronized List<Entry> journal() {
        if (journal == null) {
            journal = new ArrayList<>();
            File file = journalFile();
            if (file.isFile()) {
                YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
                for (Map<?, ?> entry : yaml.getMapList("changes")) {
                    journal.add(Entry.of(entry));
                }
            }
        }
        return journal;
    }

    private static synchronized void saveJournal() throws Exception {
        List<Entry> list = journal();
        // Pushed out, the oldest are deleted: the folder stays small.
        while (list.size() > KEEP) {
            Entry dropped = list.remove(0);
            File backup = new File(folder(), dropped.backup);
            if (backup.isFile() && !backup.delete()) {
                backup.deleteOnExit();
            }
        }
        YamlConfiguration yaml = new YamlConfiguration();
        List<Map<String, Object>> maps = new ArrayList<>();
        for (Entry entry : list) {
            maps.add(entry.toMap());
        }
        yaml.set("changes", maps);
        folder().mkdirs();
        yaml.save(journalFile());
    }

    /** Timestamp prefix of a backup's name: time first, so the folder sorts itself. */
    static String stamp() {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe. Millisecond
        // precision keeps quick successive backups apart.
        return new SimpleDateFormat("yyyyMMdd-HHmmss-SSS", Locale.ROOT).format(new Date());
    }

    static String safe(String name) {
        // Example: "my item" becomes "my_item". Path separators cannot escape the folder.
        return name.replaceAll("[^A-Za-z0-9_.-]", "_");
    }

    /**
     * Keeps a copy before touching anything. A <code>null</code> copy says that the file did not
     * exist: the journal knows to <b>delete</b> it on undo rather than to restore an empty file.
     */
    public static synchronized String save(String actor, String plugin, String type, String id, File file,
            String before) throws Exception {
        folder().mkdirs();
        // For a new file the backup is empty and ends in ".created". The entry's created flag, not
        // the file content, drives the undo.
        String name = stamp() + "_" + safe(plugin) + "_" + safe(id) + (before == null ? ".created" : ".yml");
        Files.write(new File(folder(), name).toPath(), (before == null ? "" : before).getBytes(StandardCharsets.UTF_8));
        // The absolute path is stored so the undo finds the file no matter the working directory.
        journal().add(new Entry(System.currentTimeMillis(), actor, plugin, type, id, file.getAbsolutePath(), name,
                before == null, false));
        saveJournal();
        return name;
    }

    /** The last change that was not undone yet, or <code>null</code>. */
    public static synchronized Entry last() {
        List<Entry> list = journal();
        // Newest first, skipping undone entries, so repeated undos walk back through history.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).undone) {
                return list.get(i);
            }
        }
        return null;
    }

    /** The loader of a change's object, to reload it after putting the file back. */
    static SObjectWithFileLoader<?> loaderOf(Entry entry) {
        for (SObjectWithFileLoader<?> loader : SObjectWithFileLoader.getLoaders()) {
            // Plugin and type are matched case-insensitively.
            if (loader.getSPlugin().getName().equalsIgnoreCase(entry.plugin)
                    && loader.getObjectNameLowerCase().equalsIgnoreCase(entry.type)) {
                return loader;
            }
        }
        return null;
    }

    /**
     * Undoes the last change, after saving a copy of the <b>current</b> file.
     *
     * @return the undone change, or <code>null</code> if there is none.
     */
    public static synchronized Entry undoLast(String actor) throws Exception {
        Entry entry = last();
        if (entry == null) {
            return null;
        }
        SObjectWithFileLoader<?> loader = loaderOf(entry);
        // Nothing on disk is touched when the loader is missing.
        if (loader == null) {
            throw new IllegalStateException(entry.plugin + " is not loaded");
        }
        File file = new File(entry.file);

        // Copy of the current file, in the same folder, before it is overwritten or deleted.
        if (file.isFile()) {
            Files.write(new File(folder(), stamp() + "_" + safe(entry.plugin) + "_" + safe(entry.id) + ".before-undo.yml")
                    .toPath(), Files.readAllBytes(file.toPath()));
        }

        if (entry.created) {
            // Unloaded from memory before the file goes, so no loaded object is left without its
            // file.
            if (loader.isObjectLoaded(entry.id)) {
                loader.deleteLoadedObject(entry.id);
            }
            if (file.isFile() && !file.delete()) {
                throw new IllegalStateException("could not delete " + file);
            }
        } else {
            // If the backup file is gone, this throws and the entry stays not undone.
            byte[] before = Files.readAllBytes(new File(folder(), entry.backup).toPath());
            Files.write(file.toPath(), before);
            // The restored file is loaded again in memory.
            loader.reloadObjectFromFile(entry.id);
        }
        // Marked only after the file and the memory were both restored.
        entry.undone = true;
        saveJournal();
        SCore.plugin.getLogger().info("[AI] " + actor + " undid the change of " + entry.target() + " made by " + entry.actor);
        return entry;
    }

    /** Forgets the cached journal: it is read again on next use. */
    static synchronized void reset() {
        journal = null;
    }
}
