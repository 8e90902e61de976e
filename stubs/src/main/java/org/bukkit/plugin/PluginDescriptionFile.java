// Stand-in for the Bukkit API's PluginDescriptionFile: what a plugin's plugin.yml declares.
package org.bukkit.plugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PluginDescriptionFile {

    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        // A missing name gives the text "null" here, while Bukkit rejects a plugin.yml that has no
        // name.
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    public List<String> getDepend() {
        return list("depend");
    }

    public List<String> getSoftDepend() {
        return list("softdepend");
    }

    /** Command name to its properties (description, usage, aliases, permission). */
    public Map<String, Map<String, Object>> getCommands() {
        return section("commands");
    }

    /** Permission name to its properties (description, default, children). */
    public Map<String, Map<String, Object>> getPermissions() {
        return section("permissions");
    }

    @SuppressWarnings("unchecked")
    private Map<String, Map<String, Object>> section(String key) {
        Object o = yml.get(key);
        if (!(o instanceof Map)) {
            return Collections.emptyMap();
        }
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
            out.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? (Map<String, Object>) e.getValue() : Collections.emptyMap());
        }
        return out;
    }

    private List<String> list(String key) {
        List<String> out = new ArrayList<>();
        Object o = yml.get(key);
        if (o instanceof List) {
            for (Object x : (List<?>) o) {
                out.add(String.valueOf(x));
            }
        } else if (o != null) {
            // A lone value becomes a one-entry list here, while Bukkit rejects a depend that is
            // not a list.
            out.add(o.toString());
        }
        return out;
    }
}
