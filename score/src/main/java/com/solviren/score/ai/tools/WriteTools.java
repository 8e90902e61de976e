/*
 * Two write tools propose creating or replacing object YAML files: write_object handles one
 * request and write_objects up to ten. Both go through propose(), which resolves the loader,
 * checks the id and folder, picks the target file, checks the free-edition limit for new objects
 * and runs ObjectTools.check. It returns either an AiChange or a JSON refusal. The AiChange holds
 * an action that later compares the file with the text shown, saves a backup, writes the file and
 * reloads the object through the loader.
 */
package com.solviren.score.ai.tools;

import com.solviren.score.SCore;
import com.solviren.score.ai.AiBackups;
import com.solviren.score.ai.AiChange;
import com.solviren.score.ai.AiProposal;
import com.solviren.score.ai.AiTool;
import com.solviren.score.ai.AiTools;
import com.solviren.score.hub.InstalledPlugin;
import com.solviren.score.hub.LoadErrorCollector;
import com.solviren.score.sobject.SObjectWithFileLoader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The assistant CHANGES the plugin: it writes the YAML file of an object.
 *
 * <ol>
 *   <li>The model's YAML is loaded by the plugin's REAL loader first and refused if it
 *       has errors.</li>
 *   <li>Nothing happens without the admin: the call builds a change, the admin confirms
 *       it, a backup is kept and the change can be undone.</li>
 * </ol>
 */
public final class WriteTools {

    private WriteTools() {}

    public static List<AiTool> all() {
        return Arrays.asList(write(), writeMany());
    }

    /** Accepted object ids. */
    static final Pattern ID = Pattern.compile("[A-Za-z0-9_\\-]{1,64}");

    /** Folder names: no separators, so the file stays under the plugin's configs. */
    static final Pattern FOLDER = Pattern.compile("[A-Za-z0-9_\\- ]{1,40}");

    /**
     * Reads the whole file as UTF-8; used both for the text shown as before and for the comparison
     * at apply time.
     */
    static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    static AiTool write() {
        // folder matters only when the id has no file yet; an existing object keeps its place.
        JSONObject schema = AiTools.schema(new String[][]{
                ObjectTools.PLUGIN,
                ObjectTools.TYPE,
                {"id", "string", "object id (file name without .yml); a new id creates the object"},
                {"yaml", "string", "the WHOLE YAML file of the object, as read_object returns it, with your change"},
                {"summary", "string", "one sentence for the admin: what the change does"},
                {"folder", "string", "for a new object only: the folder to put it in (optional)"}
        }, "plugin", "id", "yaml", "summary");

        return new AiTool() {
            @Override public String name() { return "write_object"; }

            @Override public String description() {
                return "Create or replace the YAML file of one object (item, block, event...) on the admin's server. The admin sees the diff in the game and must confirm: "
                        + "nothing changes before. The YAML is loaded with the plugin's real loader first and refused if it has errors. "
                        + "A backup is kept and the admin can undo. Returns applied true/false and why.";
            }
            @Override public JSONObject inputSchema() { return schema; }
            @Override public boolean isWrite() { return true; }

            @Override
            public Object execute(JSONObject a) throws Exception {
                // Returns the AiChange or a JSON refusal from propose(); thrown errors reach the
                // caller.
                return propose(a);
            }
        };
    }

    /**
     * Several objects in ONE form: the admin ticks the changes to apply and may comment
     * each one.
     */
    static AiTool writeMany() {
        JSONObject item = AiTools.schema(new String[][]{
                ObjectTools.PLUGIN,
                ObjectTools.TYPE,
                {"id", "string", "object id (file name without .yml); a new id creates the object"},
                {"yaml", "string", "the WHOLE YAML file of the object, with your change"},
                {"summary", "string", "one sentence for the admin: what this change does"},
                {"folder", "string", "for a new object only: the folder to put it in (optional)"}
        }, "plugin", "id", "yaml", "summary");
        // The array holds 1 to 10 items, each with the same fields as write_object.
        JSONObject schema = new JSONObject().put("type", "object")
                .put("required", new JSONArray().put("changes"))
                .put("properties", new JSONObject().put("changes", new JSONObject()
                        .put("type", "array").put("minItems", 1).put("maxItems", 10)
                        .put("description", "the changes, one per object (10 at most)")
                        .put("items", item)));

        return new AiTool() {
            @Override public String name() { return "write_objects"; }

            @Override public String description() {
                return "Propose SEVERAL changes at once (create or replace the YAML file of each object): the admin sees them in ONE " +
                        "form in the game, ticks the ones to apply and can comment each one; nothing changes before. Each YAML is checked " +
                        "with the real loader first. Use it to fix several objects (e.g. all the load errors) in one go. Returns " +
                        "results[] (applied, reason, admin_comment) and not_proposed[].";
            }
            @Override public JSONObject inputSchema() { return schema; }
            @Override public boolean isWrite() { return true; }

            @Override
            public Object execute(JSONObject a) throws Exception {
                JSONArray list = a.optJSONArray("changes");
                // An absent or empty changes array is an error, not an empty result.
                if (list == null || list.length() == 0) throw new IllegalArgumentException("no change");
                List<AiChange> changes = new ArrayList<>();
                JSONArray not = new JSONArray();
                // Only the first 10 entries are handled; any more are dropped with no entry in
                // not_proposed.
                for (int i = 0; i < Math.min(10, list.length()); i++) {
                    JSONObject c = list.getJSONObject(i);
                    Object r;
                    try {
                        // A thrown error becomes that entry's refusal, so one bad entry does not
                        // stop the others.
                        r = propose(c);
                    } catch (Exception e) {
                        r = new JSONObject().put("applied", false).put("reason", e.getMessage());
                    }
                    // propose returns an AiChange or a JSONObject, so the cast holds; each refusal
                    // is tagged with its entry's id.
                    if (r instanceof AiChange) changes.add((AiChange) r);
                    else not.put(((JSONObject) r).put("id", c.optString("id")));
                }
                // When every entry is refused, a plain result is returned and no AiProposal is
                // built.
                if (changes.isEmpty()) {
                    return new JSONObject().put("results", new JSONArray()).put("not_proposed", not);
                }
                // AiProposal carries the changes together with the refusals.
                return new AiProposal(changes, not);
            }
        };
    }

    /**
     * Checks the request (loader, id, free limit) and builds the diff shown to the admin,
     * without showing anything: the form is left to the caller so several changes can be
     * grouped in one. Returns the {@link AiChange} or, when it is blocked, why.
     */
    static Object propose(JSONObject a) throws Exception {
        // An unknown plugin or type throws before anything else is checked.
        SObjectWithFileLoader<?> l = ObjectTools.loader(a);

        String id = a.getString("id").trim();
        // The id is trimmed first and must be 1 to 64 letters, digits, _ or -, so id + ".yml"
        // cannot hold a path separator.
        if (!ID.matcher(id).matches()) {
            throw new IllegalArgumentException("invalid id \"" + id + "\" (letters, digits, _ and - only)");
        }
        String yaml = a.getString("yaml");
        String plugin = l.getSPlugin().getName();
        String type = l.getObjectNameLowerCase();

        // One target file: the one of the object when it exists, under the plugin's configs otherwise.
        File existing = l.searchFileOfObject(id);
        final File target;
        final String before;
        // An existing object keeps its own file, wherever it lies; the folder argument is then
        // ignored.
        if (existing != null && existing.isFile()) {
            target = existing;
            before = read(existing);
            // Identical text is refused, so no empty diff reaches the admin.
            if (before.equals(yaml)) {
                return new JSONObject().put("applied", false).put("reason", "the file is already like this, nothing to change");
            }
        } else {
            String folder = a.optString("folder", "").trim();
            File base = new File(l.getConfigsPath());
            if (!folder.isEmpty()) {
                // The pattern bars separators and dots, so a folder that searchFolder does not
                // find is made one level under the configs folder.
                if (!FOLDER.matcher(folder).matches()) {
                    throw new IllegalArgumentException("invalid folder \"" + folder + "\"");
                }
                File found = l.searchFolder(folder);
                base = found != null ? found : new File(base, folder);
            }
            target = new File(base, id + ".yml");
            before = null;
            // The free limit is checked only for new objects, since replacing one adds nothing to
            // the count.
            String limit = freeLimitReached(plugin);
            if (limit != null) return new JSONObject().put("applied", false).put("reason", limit);
        }

        // Refuse a YAML that does not load without error.
        JSONObject check = ObjectTools.check(l, yaml, id);
        // Checked after the target is chosen, so an unchanged file or a full free limit is
        // reported first; the refusal keeps check's loaded and errors.
        if (!check.getBoolean("ok")) {
            return check.put("applied", false).put("reason",
                    "the YAML does not load without error: nothing was proposed to the admin. Fix it and call write_object again.");
        }

        String summary = a.optString("summary", "");
        // before is null for a new object; the action captures target, before and yaml and runs
        // only when invoked with the actor.
        return new AiChange(plugin + " › " + type + " › " + id, summary, before, yaml, actor -> {
            // The file may have been saved since the form was built: writing now would
            // overwrite it without having shown the change to anyone.
            String now = target.isFile() ? read(target) : null;
            // Objects.equals counts two nulls as equal, so a new object still applies only while
            // its file does not exist.
            if (!Objects.equals(now, before)) {
                return new JSONObject().put("applied", false).put("reason",
                        "the file was changed on the server meanwhile: read it again and propose the change again");
            }
            // The backup is taken before the file is written.
            String backup = AiBackups.save(actor, plugin, type, id, target, before);
            File parent = target.getParentFile();
            // Creates a new folder chosen when the change was built.
            if (parent != null) parent.mkdirs();
            Files.write(target.toPath(), yaml.getBytes(StandardCharsets.UTF_8));
            // The file is reloaded while console lines are collected; loaded then says whether the
            // loader holds the id.
            List<String> lines = LoadErrorCollector.capture(() -> l.reloadObjectFromFile(id));
            boolean loaded = l.isObjectLoaded(id);
            SCore.plugin.getLogger().info("[AI] " + actor + " applied a change of the assistant: "
                    + plugin + " " + type + " " + id + " (" + (before == null ? "created" : "replaced")
                    + ", backup ai-backups/" + backup + ")");
            JSONArray errors = new JSONArray();
            // Only lines containing ERROR are kept here.
            for (String line : lines) if (line.toUpperCase().contains("ERROR")) errors.put(line);
            // applied is true once the file is written, even if the reload printed errors or the
            // object did not load; reloaded and errors report that.
            return new JSONObject().put("applied", true).put("created", before == null)
                    .put("file", ObjectTools.relative(l, target))
                    .put("reloaded", loaded).put("errors", errors)
                    .put("undo", "the admin can undo it from the Hub (Assistant tab) or with /score hub ai undo");
        });
    }

    /** "object limit" message when this plugin's Free version could not load one more. */
    static String freeLimitReached(String plugin) {
        for (InstalledPlugin ip : InstalledPlugin.scan()) {
            // Only the entry of this plugin is checked, matched by name in any case.
            if (!ip.getKnown().getPluginName().equalsIgnoreCase(plugin)) continue;
            // Example: a free limit of 20 with 20 objects loaded blocks, and 19 does not; an
            // unknown edition or a limit of 0 never blocks.
            if (Boolean.FALSE.equals(ip.getPremium()) && ip.getFreeLimit() > 0
                    && ip.getObjects() >= ip.getFreeLimit()) {
                return plugin + " Free allows " + ip.getFreeLimit() + " objects and the server already has "
                        + ip.getObjects() + ": a new one would not load. Change an existing object instead, "
                        + "or tell the admin about Premium.";
            }
        }
        // null means no limit applies, which is also the result when the scan does not find the
        // plugin.
        return null;
    }
}
