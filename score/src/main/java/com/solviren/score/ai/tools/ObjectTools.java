/*
 * Four assistant tools work on object configuration files: list ids, read one file, search file
 * text, and check a YAML with a dry-run load. Each tool body first resolves a loader with
 * loader(), from the plugin and type arguments, and then goes only through that loader's files and
 * folders. relative() gives every reported file as a path under the loader's configs folder.
 * check() is also used by WriteTools, so a proposed YAML must pass the same test before it is
 * offered.
 */
package com.solviren.score.ai.tools;

import com.solviren.score.ai.AiTool;
import com.solviren.score.ai.AiTools;
import com.solviren.score.hub.LoadErrorCollector;
import com.solviren.score.sobject.SObjectWithFileLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The configurations of the objects (items, blocks, events, furniture, recipes...), read
 * through their {@link SObjectWithFileLoader}.
 * The tools stay generic: the admin picks the plugin, the loaders bring the rest.
 */
public final class ObjectTools {

    private ObjectTools() {}

    /**
     * Builds a new instance of each of the four tools on every call.
     */
    public static List<AiTool> all() {
        return Arrays.asList(list(), read(), search(), validate());
    }

    /** Limits of the returned file, list and search results. */
    static final int MAX_FILE = 60000;
    /**
     * Only this many ids, taken after sorting, are listed with their file, while total still gives
     * the full count.
     */
    static final int MAX_LIST = 300;
    /**
     * search_objects stops as soon as this many ids match, so later matches in loader order are
     * left out.
     */
    static final int MAX_SEARCH = 50;

    /**
     * The loader asked for. <code>plugin</code> is the plugin's name or short name, e.g.
     * "ExecutableItems"; <code>type</code> picks one of its loaders when it has several
     * (items, blocks, events...) and may be left empty when there is only one.
     */
    public static SObjectWithFileLoader<?> loader(JSONObject a) {
        // A missing key becomes an empty string, which matches no plugin name and ends in the
        // unknown plugin error.
        String plugin = a.optString("plugin", "").trim();
        String type = a.optString("type", "").trim().toLowerCase(Locale.ROOT);
        List<String> known = new ArrayList<>();
        SObjectWithFileLoader<?> found = null;
        for (SObjectWithFileLoader<?> l : SObjectWithFileLoader.getLoaders()) {
            String name = l.getSPlugin().getName();
            String obj = l.getObjectNameLowerCase();
            // Every loader is recorded before filtering, so the final error lists all installed
            // plugin/object pairs.
            known.add(name + "/" + obj);
            boolean pluginOk = name.equalsIgnoreCase(plugin)
                    || l.getSPlugin().getShortName().equalsIgnoreCase(plugin);
            if (!pluginOk) continue;
            // Type matches by prefix in either direction: type "items" finds object "item", and so
            // does "it"; an empty type skips this test.
            if (!type.isEmpty() && !obj.startsWith(type) && !type.startsWith(obj)) continue;
            // With no type, a second loader of the same plugin is ambiguous and rejected; with a
            // type, the last matching loader is kept.
            if (found != null && type.isEmpty()) {
                throw new IllegalArgumentException(name + " has several object types, give \"type\": " + known);
            }
            found = l;
        }
        if (found == null) {
            throw new IllegalArgumentException("unknown plugin/type \"" + plugin + "/" + type + "\", installed: " + known);
        }
        return found;
    }

    /** Path of a config file relative to its plugin's configs folder. */
    public static String relative(SObjectWithFileLoader<?> l, File f) {
        // Example: configs folder /srv/X/items and file /srv/X/items/weapons/sword.yml give
        // weapons/sword.yml, while a file outside the folder gives only its name. Backslashes
        // become slashes, so paths read the same on every platform.
        String base = new File(l.getConfigsPath()).getAbsolutePath();
        String p = f.getAbsolutePath();
        return p.startsWith(base) ? p.substring(base.length()).replace('\\', '/').replaceFirst("^/", "") : f.getName();
    }

    static final String[] PLUGIN = {"plugin", "string",
            "plugin name, e.g. ExecutableItems, ExecutableBlocks, ExecutableEvents, MyFurniture"};
    static final String[] TYPE = {"type", "string",
            "object type when the plugin has several (item, block, event, furniture, recipe...); optional"};

    static AiTool list() {
        return new ServerTools.Simple("list_objects",
                "The ids of the objects (items, blocks...) of a plugin, with their file. Optional folder to narrow down.",
                AiTools.schema(new String[][]{PLUGIN, TYPE, {"folder", "string", "only this folder (name); optional"}}, "plugin"),
                a -> {
                    SObjectWithFileLoader<?> l = loader(a);
                    String folder = a.optString("folder", "");
                    List<String> ids;
                    // A folder narrows the ids through searchFolder; an unknown name is an error
                    // that lists the existing folders.
                    if (!folder.isEmpty()) {
                        File f = l.searchFolder(folder);
                        if (f == null) {
                            throw new IllegalArgumentException("no folder " + folder + ", folders: " + l.getAllFoldersName());
                        }
                        ids = l.getAllObjectsOfFolder(f);
                    } else {
                        ids = l.getAllObjects();
                    }
                    // Sorted before the cut, so the ids returned are the alphabetically first
                    // ones.
                    Collections.sort(ids);
                    JSONArray out = new JSONArray();
                    for (String id : ids.subList(0, Math.min(MAX_LIST, ids.size()))) {
                        File f = l.searchFileOfObject(id);
                        out.put(new JSONObject().put("id", id).put("file", f == null ? "" : relative(l, f)));
                    }
                    return new JSONObject().put("total", ids.size()).put("objects", out)
                            .put("folders", new JSONArray(l.getAllFoldersName()));
                });
    }

    static AiTool read() {
        return new ServerTools.Simple("read_object",
                "The YAML configuration file of one object (item, block...) of a plugin.",
                AiTools.schema(new String[][]{PLUGIN, TYPE, {"id", "string", "object id"}}, "plugin", "id"),
                a -> {
                    SObjectWithFileLoader<?> l = loader(a);
                    File f = l.searchFileOfObject(a.getString("id"));
                    // Also refuses a path that is a directory, so readAllBytes only gets a regular
                    // file.
                    if (f == null || !f.isFile()) throw new IllegalArgumentException("no object " + a.getString("id"));
                    String yaml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                    // Counted in characters: a 70000-character file returns its first 60000 with
                    // truncated true, telling the model that the file goes on.
                    boolean cut = yaml.length() > MAX_FILE;
                    return new JSONObject().put("file", relative(l, f)).put("yaml", cut ? yaml.substring(0, MAX_FILE) : yaml)
                            .put("truncated", cut);
                });
    }

    static AiTool search() {
        return new ServerTools.Simple("search_objects",
                "Ids of the objects whose YAML file contains a text (case insensitive), e.g. an activator, a command, a material.",
                AiTools.schema(new String[][]{PLUGIN, TYPE, {"text", "string", "text to find"}}, "plugin", "text"),
                a -> {
                    SObjectWithFileLoader<?> l = loader(a);
                    // The needle and each file are lowercased with the root locale, giving a
                    // case-insensitive match that does not depend on the server language.
                    String needle = a.getString("text").toLowerCase(Locale.ROOT);
                    JSONArray out = new JSONArray();
                    for (String id : l.getAllObjects()) {
                        File f = l.searchFileOfObject(id);
                        // Very large files are skipped.
                        if (f == null || !f.isFile() || f.length() > 2000000L) continue;
                        String yaml = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
                        if (yaml.toLowerCase(Locale.ROOT).contains(needle)) out.put(id);
                        if (out.length() >= MAX_SEARCH) break;
                    }
                    return new JSONObject().put("ids", out);
                });
    }

    /**
     * Nothing is written: the id and yaml go straight to check(), whose result is returned as is.
     */
    static AiTool validate() {
        return new ServerTools.Simple("validate_object",
                "Load a YAML configuration with the plugin's real loader WITHOUT saving or registering it, and return the errors it prints. Always validate a configuration before proposing it.",
                AiTools.schema(new String[][]{PLUGIN, TYPE,
                        {"id", "string", "object id"},
                        {"yaml", "string", "the whole YAML of the object"}}, "plugin", "id", "yaml"),
                a -> check(loader(a), a.getString("yaml"), a.getString("id")));
    }

    /**
     * Load the YAML with the real loader and say what the console printed: the plugins signal
     * their errors there, not by throwing.
     */
    public static JSONObject check(SObjectWithFileLoader<?> l, String yaml, String id) {
        // When loadDryRun throws, nothing is printed: the exception message is reported too.
        final boolean[] loaded = {false};
        // One-element arrays let the lambda hand back its results, since captured locals must be
        // effectively final.
        final String[] parse = {null};
        // capture returns the lines collected while the dry run executes.
        List<String> lines = LoadErrorCollector.capture(() -> {
            try {
                // loaded is true only when the dry run yields an object.
                loaded[0] = l.loadDryRun(yaml, id).isPresent();
            } catch (Exception e) {
                parse[0] = e.getMessage();
            }
        });
        List<String> errors = new ArrayList<>();
        for (String line : lines) {
            // A line counts as an error when it contains ERROR or couldn't, in any case; other
            // output is dropped.
            if (line.toUpperCase(Locale.ROOT).contains("ERROR") || line.toLowerCase(Locale.ROOT).contains("couldn't")) {
                errors.add(line);
            }
        }
        // The exception message is put first, prefixed YAML:, so it leads the list.
        if (parse[0] != null) errors.add(0, "YAML: " + parse[0]);
        // ok needs a loaded object and no error line: a load that printed an error fails, and so
        // does a quiet load that produced nothing.
        return new JSONObject().put("ok", loaded[0] && errors.isEmpty()).put("loaded", loaded[0]).put("errors", new JSONArray(errors));
    }
}
