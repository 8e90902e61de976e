// Stand-in for the Bukkit API's ConfigurationSection: a section of a YAML tree, kept in an ordered
// map; paths use '.' between keys; a value missing here falls back to the defaults' value.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final ConfigurationSection parent;
    private final String name;
    protected ConfigurationSection defaults;

    public ConfigurationSection() {
        this(null, "");
    }

    protected ConfigurationSection(ConfigurationSection parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    public String getCurrentPath() {
        if (parent == null) {
            return "";
        }
        String p = parent.getCurrentPath();
        return p.isEmpty() ? name : p + "." + name;
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> keys = new LinkedHashSet<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            keys.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (String k : ((ConfigurationSection) e.getValue()).getKeys(true)) {
                    keys.add(e.getKey() + "." + k);
                }
            }
        }
        return keys;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    private Object getOwn(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return map.get(path);
        }
        Object child = map.get(path.substring(0, dot));
        return child instanceof ConfigurationSection ? ((ConfigurationSection) child).getOwn(path.substring(dot + 1)) : null;
    }

    public Object get(String path) {
        // Only this section's own defaults field counts, and sections made by createSection start
        // with none, while Bukkit's MemorySection looks the full path up in the root's defaults.
        return get(path, defaults == null ? null : defaults.get(path));
    }

    public Object get(String path, Object def) {
        if (path.isEmpty()) {
            return this;
        }
        Object v = getOwn(path);
        return v == null ? def : v;
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            Object child = map.get(key);
            if (!(child instanceof ConfigurationSection)) {
                if (value == null) {
                    return;
                }
                child = createSection(key);
            }
            ((ConfigurationSection) child).set(path.substring(dot + 1), value);
            return;
        }
        if (value == null) {
            map.remove(path);
        } else if (value instanceof Map) {
            ConfigurationSection s = createSection(path);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                s.set(String.valueOf(e.getKey()), e.getValue());
            }
        } else {
            map.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            ConfigurationSection s = getConfigurationSection(path.substring(0, dot));
            if (s == null) {
                s = createSection(path.substring(0, dot));
            }
            return s.createSection(path.substring(dot + 1));
        }
        ConfigurationSection s = new ConfigurationSection(this, path);
        map.put(path, s);
        return s;
    }

    public ConfigurationSection getConfigurationSection(String path) {
        // When only the defaults hold a section here, this returns that defaults section, while
        // Bukkit's MemorySection creates and returns a new section of its own.
        Object v = get(path);
        return v instanceof ConfigurationSection ? (ConfigurationSection) v : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }

    public String getString(String path) {
        Object def = defaults == null ? null : defaults.get(path);
        return getString(path, def instanceof ConfigurationSection || def == null ? null : def.toString());
    }

    public String getString(String path, String def) {
        Object v = get(path, def);
        return v == null || v instanceof ConfigurationSection ? def : v.toString();
    }

    public int getInt(String path, int def) {
        Object v = get(path, def);
        return v instanceof Number ? ((Number) v).intValue() : def;
    }

    public long getLong(String path, long def) {
        Object v = get(path, def);
        return v instanceof Number ? ((Number) v).longValue() : def;
    }

    public boolean getBoolean(String path) {
        // Passes false, so a default Boolean is never used, while Bukkit falls back to the
        // defaults' value.
        return getBoolean(path, false);
    }

    public boolean getBoolean(String path, boolean def) {
        Object v = get(path, def);
        return v instanceof Boolean ? (Boolean) v : def;
    }

    public boolean isBoolean(String path) {
        return get(path) instanceof Boolean;
    }

    public List<?> getList(String path) {
        // Passes null, so a default list is never used, while Bukkit falls back to the defaults'
        // list.
        return getList(path, null);
    }

    public List<?> getList(String path, List<?> def) {
        Object v = get(path, def);
        return v instanceof List ? (List<?>) v : def;
    }

    public boolean isList(String path) {
        return get(path) instanceof List;
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l != null) {
            for (Object o : l) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    out.add(String.valueOf(o));
                }
            }
        }
        return out;
    }

    public List<Integer> getIntegerList(String path) {
        List<Integer> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l != null) {
            for (Object o : l) {
                if (o instanceof Number) {
                    out.add(((Number) o).intValue());
                } else if (o instanceof String) {
                    try {
                        out.add(Integer.valueOf((String) o));
                    } catch (NumberFormatException ignored) {
                        // Bukkit leaves out what does not read as a number.
                    }
                }
            }
        }
        return out;
    }

    public List<Map<?, ?>> getMapList(String path) {
        List<Map<?, ?>> out = new ArrayList<>();
        List<?> l = getList(path);
        if (l != null) {
            for (Object o : l) {
                if (o instanceof Map) {
                    out.add((Map<?, ?>) o);
                }
            }
        }
        return out;
    }

    /** The section as plain nested maps, as YAML writes it. */
    public Map<String, Object> toMap() {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(e.getKey(), v instanceof ConfigurationSection ? ((ConfigurationSection) v).toMap() : v);
        }
        return out;
    }
}
