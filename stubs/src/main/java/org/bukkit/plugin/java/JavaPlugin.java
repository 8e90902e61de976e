// Stand-in for the Bukkit API's JavaPlugin: a plugin loaded from a jar (or a classes folder) with
// its plugin.yml, its data folder plugins/NAME/ and its config.yml.
package org.bukkit.plugin.java;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private File source;
    private ClassLoader classLoader;
    private Logger logger;
    private boolean enabled;

    /** Called by the stand-in server's loader before onLoad. */
    public final void init(Server server, PluginDescriptionFile description, File dataFolder, File source, ClassLoader loader) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        this.source = source;
        this.classLoader = loader;
        // The prefix is always the plugin's name here, while Bukkit's plugin logger uses
        // plugin.yml's prefix entry when one is set.
        String prefix = "[" + description.getName() + "] ";
        this.logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord r) {
                r.setMessage(prefix + r.getMessage());
                super.log(r);
            }
        };
        logger.setParent(server.getLogger());
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) {
            return;
        }
        this.enabled = enabled;
        if (enabled) {
            onEnable();
        } else {
            onDisable();
        }
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final String getName() {
        return description.getName();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        return description;
    }

    @Override
    public final File getDataFolder() {
        return dataFolder;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public final Server getServer() {
        return server;
    }

    protected final ClassLoader getClassLoader() {
        return classLoader;
    }

    public PluginCommand getCommand(String name) {
        return server.getCommandMap().getPluginCommand(this, name);
    }

    /** A file of the plugin's own jar or classes folder, or null when it has none. */
    public InputStream getResource(String name) {
        try {
            if (source.isDirectory()) {
                File f = new File(source, name);
                return f.isFile() ? new ByteArrayInputStream(Files.readAllBytes(f.toPath())) : null;
            }
            try (JarFile jar = new JarFile(source)) {
                ZipEntry e = jar.getEntry(name);
                if (e == null) {
                    return null;
                }
                try (InputStream in = jar.getInputStream(e)) {
                    return new ByteArrayInputStream(in.readAllBytes());
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    public void saveDefaultConfig() {
        if (!new File(dataFolder, "config.yml").exists()) {
            saveResource("config.yml", false);
        }
    }

    public void saveResource(String path, boolean replace) {
        // This stub does not turn backslashes in the path into slashes as Bukkit does, so a
        // Windows-style path does not find its jar entry.
        InputStream in = getResource(path);
        if (in == null) {
            throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found in " + source);
        }
        File out = new File(dataFolder, path);
        if (out.exists() && !replace) {
            logger.warning("Could not save " + out.getName() + " to " + out + " because " + out.getName() + " already exists.");
            return;
        }
        try {
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }
}
