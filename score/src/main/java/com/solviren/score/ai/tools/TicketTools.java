/*
 * One write tool turns the model's bug or suggestion report into a pending change. execute checks
 * and trims the fields, then builds a preview and a JSON body that both carry the server
 * environment from environment(), and returns an AiChange. The POST to the /ticket endpoint runs
 * only inside that change's action, once it receives the actor. offThread() is called on the
 * change before it is returned.
 */
package com.solviren.score.ai.tools;

import com.solviren.score.ai.AiChange;
import com.solviren.score.ai.AiClient;
import com.solviren.score.ai.AiLink;
import com.solviren.score.ai.AiTool;
import com.solviren.score.hub.InstalledPlugin;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.Bukkit;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Opening a ticket on the SPlugins Discord when the problem is in a plugin (a bug) or a
 * feature the plugin does not have yet (a suggestion). This tool builds the ticket and
 * adds the server environment itself.
 *
 * <p>The admin reads the ticket and confirms it before it is sent. Opening a ticket does
 * not touch anything on this server.</p>
 */
public final class TicketTools {

    private TicketTools() {}

    public static List<AiTool> all() {
        return Arrays.asList(open());
    }

    /** Server software and the installed SPlugins with their version and edition. */
    static String environment() {
        // Keeps the Bukkit version up to the first dash, e.g. 1.20.4-R0.1-SNAPSHOT gives 1.20.4.
        StringBuilder sb = new StringBuilder(Bukkit.getName()).append(' ')
                .append(Bukkit.getBukkitVersion().split("-")[0]);
        for (InstalledPlugin ip : InstalledPlugin.scan()) {
            sb.append(" · ").append(ip.getKnown().getPluginName()).append(' ').append(ip.getVersion());
            // The edition is added only when the premium state is known.
            if (ip.getPremium() != null) sb.append(ip.getPremium() ? " Premium" : " Free");
        }
        // Example: a 700-character line keeps its first 600 characters plus an ellipsis.
        String s = sb.toString();
        // Keep the environment short.
        return s.length() > 600 ? s.substring(0, 600) + "…" : s;
    }

    static AiTool open() {
        // Written out by hand: type is limited to bug or suggestion by an enum, and config is the
        // only optional property.
        JSONObject schema = new JSONObject()
                .put("type", "object")
                .put("required", new JSONArray().put("type").put("plugin").put("title").put("description"))
                .put("properties", new JSONObject()
                        .put("type", new JSONObject().put("type", "string")
                                .put("enum", new JSONArray().put("bug").put("suggestion")))
                        .put("plugin", new JSONObject().put("type", "string")
                                .put("description", "the plugin concerned, e.g. ExecutableItems"))
                        .put("title", new JSONObject().put("type", "string")
                                .put("description", "short and precise title, in English (100 characters at most)"))
                        .put("description", new JSONObject().put("type", "string")
                                .put("description", "in English, markdown: for a bug what happens, what was expected, steps to reproduce and the error lines; " +
                                        "for a suggestion the need and the proposed option. 1500 characters at most"))
                        .put("config", new JSONObject().put("type", "string")
                                .put("description", "optional: the smallest YAML that shows the problem")));
        return new AiTool() {
            @Override public String name() { return "open_ticket"; }
            @Override public String description() {
                return "Open a ticket on the SPlugins Discord: a bug of a plugin (not a configuration mistake) or a suggestion (a feature that does not exist). "
                        + "The admin sees the ticket in the game and confirms it; the server versions are added automatically and the admin is mentioned. "
                        + "Returns the ticket link.";
            }
            @Override public JSONObject inputSchema() { return schema; }
            @Override public boolean isWrite() { return true; }
            @Override public String permission() { return "score.hub"; }

            @Override
            public Object execute(JSONObject a) {
                // Compared lowercased, so Bug is accepted; any other value is rejected before any
                // text is built.
                String type = a.optString("type", "").toLowerCase(Locale.ROOT);
                if (!type.equals("bug") && !type.equals("suggestion")) throw new IllegalArgumentException("type must be bug or suggestion");
                String plugin = a.optString("plugin", "").trim();
                String title = a.optString("title", "").trim();
                String description = a.optString("description", "").trim();
                String config = a.optString("config", "").trim();
                // plugin may be empty; only title and description are required here.
                if (title.isEmpty() || description.isEmpty()) {
                    throw new IllegalArgumentException("title and description are needed");
                }
                // The title is cut to 100 characters with no marker, the description to 1500 plus
                // an ellipsis, and config to 1200 plus a line with an ellipsis.
                if (title.length() > 100) title = title.substring(0, 100);
                if (description.length() > 1500) description = description.substring(0, 1500) + "…";
                if (config.length() > 1200) config = config.substring(0, 1200) + "\n…";

                // Built once, so the preview the admin sees and the body that is sent carry the
                // same environment.
                String env = environment();
                StringBuilder preview = new StringBuilder()
                        .append(title).append("\n").append(plugin).append(" — ").append(env)
                        .append("\n\n").append(description);
                // The preview shows config only when present, while the body always carries it, as
                // an empty string when absent.
                if (!config.isEmpty()) preview.append("\n\n").append(config);

                JSONObject body = new JSONObject()
                        .put("type", type).put("plugin", plugin).put("title", title)
                        .put("description", description).put("config", config)
                        .put("environment", env);
                // The label names the channel chosen by type, then the plugin.
                String target = "Discord › " + (type.equals("bug") ? "🚨 bugs-errors-issues" : "💡 suggestions")
                        + " › " + plugin;
                // The action gets the actor who confirmed, adds it as reporter, and only then
                // posts the body.
                return AiChange.text(target, title, preview.toString(), actor -> {
                    body.put("reporter", actor);
                    AiClient.Response r = AiClient.post("/ticket", body, AiLink.token(), 20000);
                    // On failure, the result tells the model to hand the admin the text to post by
                    // hand.
                    if (!r.ok()) return new JSONObject().put("applied", false).put("reason",
                            "the ticket could not be opened: " + r.errorMessage()
                                    + ". Give the admin the text to post themselves on the SPlugins Discord.");
                    // url and mentioned fall back to empty strings when the reply lacks them.
                    return new JSONObject().put("applied", true).put("url", r.body.optString("url", ""))
                            .put("mentioned", r.body.optString("mentioned", ""));
                }).offThread();
            }
        };
    }
}
