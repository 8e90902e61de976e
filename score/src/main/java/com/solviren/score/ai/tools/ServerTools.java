/*
 * Three read-only assistant tools report server facts, and Simple is the adapter that wraps a
 * name, description, schema and lambda body as an AiTool. Every tool here and in ObjectTools is
 * built as a Simple. Each call rebuilds its data from DiagnosticReport, InstalledPlugin.scan() or
 * LoadErrorCollector, so nothing is kept between calls.
 */
package com.solviren.score.ai.tools;

import com.solviren.score.ai.AiTool;
import com.solviren.score.ai.AiTools;
import com.solviren.score.hub.DiagnosticReport;
import com.solviren.score.hub.InstalledPlugin;
import com.solviren.score.hub.LoadErrorCollector;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The facts the assistant asks for instead of guessing them: what is installed, at which
 * version, and what the plugins complain about.
 */
public final class ServerTools {

    private ServerTools() {}

    public static List<AiTool> all() {
        return Arrays.asList(diagnostic(), plugins(), errors());
    }

    static AiTool diagnostic() {
        // Takes no arguments and returns whatever DiagnosticReport.build() gives.
        return new Simple("server_diagnostic",
                "Server software and version, Java, the SPlugins plugins with their version and edition (Free / Premium), and the other plugins installed.",
                AiTools.schema(new String[0][]), a -> DiagnosticReport.build());
    }

    static AiTool plugins() {
        return new Simple("list_plugins",
                "The SPlugins plugins installed: version, Free or Premium, number of loaded objects, free limit, number of load errors.",
                AiTools.schema(new String[0][]), a -> {
            JSONArray out = new JSONArray();
            // The plugin list is scanned anew on each call.
            for (InstalledPlugin ip : InstalledPlugin.scan()) {
                JSONObject o = new JSONObject()
                        .put("plugin", ip.getKnown().getPluginName()).put("version", ip.getVersion())
                        .put("enabled", ip.isEnabled()).put("objects", ip.getObjects()).put("loadErrors", ip.getErrors());
                // The edition is set only when the premium state is known; null leaves it out.
                if (ip.getPremium() != null) o.put("edition", ip.getPremium() ? "premium" : "free");
                // freeLimit appears only for the free edition with a positive limit; an unknown
                // edition hides it too.
                if (ip.getFreeLimit() > 0 && Boolean.FALSE.equals(ip.getPremium())) o.put("freeLimit", ip.getFreeLimit());
                out.put(o);
            }
            return out;
        });
    }

    static AiTool errors() {
        return new Simple("load_errors",
                "The configuration errors printed when the plugin loaded its files (last 300 lines of the server). Empty = no error.",
                AiTools.schema(new String[][]{{"plugin", "string", "plugin name, e.g. ExecutableItems"}}, "plugin"),
                a -> {
                    List<String> lines = LoadErrorCollector.linesOf(a.getString("plugin"));
                    int from = Math.max(0, lines.size() - 60);
                    return new JSONObject().put("count", lines.size()).put("lines", new JSONArray(lines.subList(from, lines.size())));
                });
    }

    /** A tool whose body is written as a lambda. */
    public static final class Simple implements AiTool {

        /**
         * run may throw checked exceptions, and execute passes them on to its caller.
         */
        public interface Body { Object run(JSONObject arguments) throws Exception; }

        private final String name;
        private final String description;
        private final JSONObject schema;
        private final Body body;

        public Simple(String name, String description, JSONObject schema, Body body) {
            this.name = name;
            this.description = description;
            this.schema = schema;
            this.body = body;
        }

        @Override public String name() { return name; }
        @Override public String description() { return description; }
        @Override public JSONObject inputSchema() { return schema; }
        @Override public Object execute(JSONObject arguments) throws Exception { return body.run(arguments); }
    }
}
