package com.solviren.score.splugin;

import org.bukkit.plugin.Plugin;

/**
 * Resolves a plugin instance to its {@link SPlugin} counterpart.
 */
public final class SPlugins {

    private SPlugins() {}

    /**
     * Returns the {@link SPlugin} bridge object for the given plugin.
     *
     * <p>If the plugin is not itself an {@link SPlugin}, this method locates the
     * conventional {@code S<MainClassName>} wrapper class living in the same
     * package as the plugin's main class and calls its static {@code get()}.</p>
     *
     * @param plugin the plugin instance.
     * @return the matching {@link SPlugin} bridge.
     * @throws IllegalStateException if no matching {@code S<MainClassName>} wrapper
     *                               exposes a static {@code get()} returning an {@link SPlugin}.
     */
    public static SPlugin of(Plugin plugin) {
        // A plugin that already implements SPlugin is its own bridge, so no reflection is needed.
        if (plugin instanceof SPlugin) return (SPlugin) plugin;
        Class<?> main = plugin.getClass();
        // For example, main class a.b.MyPlugin maps to a.b.SMyPlugin.
        String name = main.getPackage().getName() + ".S" + main.getSimpleName();
        try {
            // Loads through the plugin's own class loader and runs static initializers before
            // get() is called.
            Class<?> c = Class.forName(name, true, main.getClassLoader());
            // A return value that is not an SPlugin raises ClassCastException, which is reported
            // below.
            return (SPlugin) c.getMethod("get").invoke(null);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("No SPlugin found for " + plugin.getName() + " (" + name + ".get())", e);
        }
    }
}
