package com.solviren.score.sobject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import com.solviren.score.splugin.SPlugin;
import com.solviren.score.utils.logging.Utils;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads the objects of an SPlugin (items, blocks...) from the YAML files under its configs folder
 * (plugins/NAME/OBJECTS/, folders allowed), one object per file, the id being the file's name.
 * Errors go to the plugin's logger. The free edition loads at most the plugin's limit of objects.
 * Every loader registers itself when built, so the hub and the assistant's tools reach the objects
 * of every installed SPlugin.
 */
public abstract class SObjectWithFileLoader<T extends NewSObject<T, ?, ?>> {

    private static final List<SObjectWithFileLoader<?>> LOADERS = new CopyOnWriteArrayList<>();

    private final SPlugin sPlugin;
    private final String configsPath;
    private final Map<String, T> objects = new LinkedHashMap<>();
    private boolean createBackup;

    protected SObjectWithFileLoader(SPlugin sPlugin) {
        this.sPlugin = sPlugin;
        this.configsPath = new File(sPlugin.getPlugin().getDataFolder(), sPlugin.getObjectName()).getPath();
        LOADERS.add(this);
    }

    public static Collection<SObjectWithFileLoader<?>> getLoaders() {
        return LOADERS;
    }

    /** A new object of the id, whose file is at the path. */
    protected abstract T newObject(String id, String path);

    public SPlugin getSPlugin() {
        return sPlugin;
    }

    /** The kind of object, e.g. "items". */
    public String getObjectNameLowerCase() {
        return sPlugin.getObjectName().toLowerCase();
    }

    /** The folder of the object files. */
    public String getConfigsPath() {
        return configsPath;
    }

    /** Whether the next {@link #load()} first copies the files into backups/DATE/. */
    public void setCreateBackup(boolean createBackup) {
        this.createBackup = createBackup;
    }

    /** Loads every file, then says how many objects are loaded. */
    public void load() {
        List<File> files = files(new File(configsPath), true);
        if (createBackup) {
            createBackup = false;
            backup(files);
        }
        for (File f : files) {
            loadFile(f);
        }
        Utils.sendConsoleMsg("&a" + sPlugin.getName() + " &7" + objects.size() + " " + getObjectNameLowerCase() + " loaded");
    }

    /** Forgets the loaded objects and loads the files again. */
    public void reload() {
        objects.clear();
        load();
    }

    public Optional<T> getObject(String id) {
        return Optional.ofNullable(objects.get(id));
    }

    /** A file that does not read as YAML is left out; the object of a file with wrong values is loaded with its errors. */
    private void loadFile(File file) {
        String id = idOf(file);
        Logger log = sPlugin.getPlugin().getLogger();
        // The limit counts loaded objects: a file that replaces a loaded object adds none.
        if (sPlugin.isLotOfWork() && !objects.containsKey(id) && objects.size() >= sPlugin.getMaxSObjectsLimit()) {
            log.severe("Error: the free version loads " + sPlugin.getMaxSObjectsLimit() + " " + getObjectNameLowerCase()
                    + " at most, " + id + " is not loaded");
            return;
        }
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (IOException e) {
            log.severe("Error: couldn't load " + id + " (" + file.getName() + "): " + e.getMessage());
            return;
        }
        T object = newObject(id, file.getPath());
        report(id, object.load(sPlugin, config, !sPlugin.isLotOfWork()));
        objects.put(id, object);
        loaded(object);
    }

    /**
     * Called for each object loaded from its file (not for a dry run), where the plugin registers
     * what its object waits for at run time.
     */
    protected void loaded(T object) {
    }

    private void report(String id, List<String> errors) {
        for (String e : errors) {
            sPlugin.getPlugin().getLogger().severe("Error in " + id + ": " + e);
        }
    }

    /** Copies the files, without their folders, into backups/yyyy_MM_dd-HH_mm_ss/ of the plugin. */
    private void backup(List<File> files) {
        if (files.isEmpty()) {
            return;
        }
        File folder = new File(sPlugin.getPlugin().getDataFolder(),
                "backups/" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy_MM_dd-HH_mm_ss")));
        folder.mkdirs();
        for (File f : files) {
            try {
                Files.copy(f.toPath(), new File(folder, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                sPlugin.getPlugin().getLogger().warning("Couldn't back up " + f + ": " + e.getMessage());
            }
        }
    }

    /** The .yml files of the folder, and of its sub-folders when deep, in name order. */
    private static List<File> files(File folder, boolean deep) {
        List<File> out = new ArrayList<>();
        File[] children = folder.listFiles();
        if (children == null) {
            return out;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory() && deep) {
                out.addAll(files(f, true));
            } else if (f.isFile() && f.getName().endsWith(".yml")) {
                out.add(f);
            }
        }
        return out;
    }

    private static List<File> folders(File folder) {
        List<File> out = new ArrayList<>();
        File[] children = folder.listFiles(File::isDirectory);
        if (children != null) {
            for (File f : children) {
                out.add(f);
                out.addAll(folders(f));
            }
        }
        return out;
    }

    private static String idOf(File file) {
        return file.getName().substring(0, file.getName().length() - ".yml".length());
    }

    /** The folder of that name under the configs folder, or null. */
    public File searchFolder(String name) {
        for (File f : folders(new File(configsPath))) {
            if (f.getName().equals(name)) {
                return f;
            }
        }
        return null;
    }

    public List<String> getAllFoldersName() {
        List<String> out = new ArrayList<>();
        for (File f : folders(new File(configsPath))) {
            out.add(f.getName());
        }
        return out;
    }

    /** The ids of every object file; a new list the caller may sort. */
    public List<String> getAllObjects() {
        return ids(files(new File(configsPath), true));
    }

    /** The ids of the object files in the folder; a new list the caller may sort. */
    public List<String> getAllObjectsOfFolder(File folder) {
        return ids(files(folder, false));
    }

    private static List<String> ids(List<File> files) {
        List<String> out = new ArrayList<>();
        for (File f : files) {
            out.add(idOf(f));
        }
        return out;
    }

    /** The file that holds the object, or null. */
    public File searchFileOfObject(String id) {
        for (File f : files(new File(configsPath), true)) {
            if (idOf(f).equals(id)) {
                return f;
            }
        }
        return null;
    }

    public boolean isObjectLoaded(String id) {
        return objects.containsKey(id);
    }

    public void deleteLoadedObject(String id) {
        objects.remove(id);
    }

    /** Loads the object again from its file; without a file it is no longer loaded. */
    public void reloadObjectFromFile(String id) {
        File file = searchFileOfObject(id);
        if (file == null) {
            objects.remove(id);
        } else {
            loadFile(file);
        }
    }

    /**
     * Reads the YAML as the object would be loaded, printing its errors as a load does, without
     * saving or registering it. Throws when the text is not YAML.
     */
    public Optional<T> loadDryRun(String yaml, String id) throws Exception {
        YamlConfiguration config = new YamlConfiguration();
        config.loadFromString(yaml);
        File file = searchFileOfObject(id);
        T object = newObject(id, (file != null ? file : new File(configsPath, id + ".yml")).getPath());
        report(id, object.load(sPlugin, config, !sPlugin.isLotOfWork()));
        return Optional.of(object);
    }
}
