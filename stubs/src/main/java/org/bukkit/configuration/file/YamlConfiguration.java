// Stand-in for the Bukkit API's YamlConfiguration, handing the YAML itself to snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private final Options options = new Options();

    /** The options of this file: only the header is kept. */
    public static class Options {
        private String header;

        public Options header(String header) {
            this.header = header;
            return this;
        }
    }

    public Options options() {
        return options;
    }

    private static Yaml yaml() {
        DumperOptions dump = new DumperOptions();
        dump.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dump.setIndent(2);
        dump.setWidth(4096);
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(dump), dump);
    }

    @Override
    public String saveToString() {
        Map<String, Object> root = toMap();
        String body = root.isEmpty() ? "" : yaml().dump(root);
        if (options.header == null) {
            return body;
        }
        StringBuilder sb = new StringBuilder();
        for (String line : options.header.split("\n", -1)) {
            sb.append("# ").append(line).append('\n');
        }
        return sb.append(body).toString();
    }

    @Override
    public void loadFromString(String contents) throws IOException {
        map.clear();
        Object root;
        // Broken YAML and a top level that is not a map both throw IOException here, unlike
        // Bukkit, where loadFromString throws InvalidConfigurationException.
        try {
            root = yaml().load(contents);
        } catch (RuntimeException e) {
            throw new IOException("Invalid YAML: " + e.getMessage(), e);
        }
        if (root == null) {
            return;
        }
        if (!(root instanceof Map)) {
            throw new IOException("Top level is not a map.");
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) root).entrySet()) {
            set(String.valueOf(e.getKey()), e.getValue());
        }
    }

    /** Reads the file; a missing or broken file gives an empty configuration, the error logged. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            c.load(file);
        } catch (java.nio.file.NoSuchFileException ignored) {
            // A missing file reads as empty.
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, e);
        }
        return c;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration c = new YamlConfiguration();
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            for (int n; (n = reader.read(buf)) > 0; ) {
                sb.append(buf, 0, n);
            }
            c.loadFromString(sb.toString());
        } catch (IOException e) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", e);
        }
        return c;
    }
}
