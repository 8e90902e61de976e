// Stand-in for the Bukkit API's PluginManager: the loaded plugins, their permissions and the
// event handlers, which it runs by priority for every event of their type.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

    private final Server server;
    private final Map<String, Plugin> plugins = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, PermissionDefault> permissions = new ConcurrentHashMap<>();
    private final List<Registered> handlers = new CopyOnWriteArrayList<>();

    /** One handler: the event type it takes, when it runs, and who registered it. */
    private static final class Registered {
        final Class<? extends Event> type;
        final Listener listener;
        final EventPriority priority;
        final EventExecutor executor;
        final Plugin plugin;
        final boolean ignoreCancelled;

        Registered(Class<? extends Event> type, Listener listener, EventPriority priority, EventExecutor executor,
                   Plugin plugin, boolean ignoreCancelled) {
            this.type = type;
            this.listener = listener;
            this.priority = priority;
            this.executor = executor;
            this.plugin = plugin;
            this.ignoreCancelled = ignoreCancelled;
        }
    }

    public PluginManager(Server server) {
        this.server = server;
    }

    public void addPlugin(Plugin p) {
        plugins.put(p.getName(), p);
        for (Map.Entry<String, Map<String, Object>> e : p.getDescription().getPermissions().entrySet()) {
            permissions.put(e.getKey(), PermissionDefault.of(e.getValue().get("default")));
        }
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public Plugin[] getPlugins() {
        synchronized (plugins) {
            return plugins.values().toArray(new Plugin[0]);
        }
    }

    /** A permission's default as plugin.yml declared it; one no plugin declared is for ops. */
    public PermissionDefault getPermissionDefault(String permission) {
        return permissions.getOrDefault(permission, PermissionDefault.OP);
    }

    public void enablePlugin(Plugin p) {
        if (p.isEnabled() || !(p instanceof JavaPlugin)) {
            return;
        }
        // Neither this method nor disablePlugin calls a PluginEnableEvent or PluginDisableEvent,
        // unlike Bukkit.
        server.getLogger().info("[" + p.getName() + "] Enabling " + p.getName() + " v" + p.getDescription().getVersion());
        try {
            ((JavaPlugin) p).setEnabled(true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + p.getName() + " (Is it up to date?)", t);
            disablePlugin(p);
        }
    }

    public void disablePlugin(Plugin p) {
        if (!p.isEnabled() || !(p instanceof JavaPlugin)) {
            return;
        }
        server.getLogger().info("[" + p.getName() + "] Disabling " + p.getName() + " v" + p.getDescription().getVersion());
        try {
            ((JavaPlugin) p).setEnabled(false);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + p.getName(), t);
        }
        handlers.removeIf(r -> r.plugin == p);
        server.getScheduler().cancelTasks(p);
    }

    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    @SuppressWarnings("unchecked")
    public void registerEvents(Listener listener, Plugin plugin) {
        if (!plugin.isEnabled()) {
            // Bukkit throws IllegalPluginAccessException here instead, so code that catches that
            // type will not catch this IllegalStateException.
            throw new IllegalStateException("Plugin attempted to register " + listener + " while not enabled");
        }
        List<Method> methods = new ArrayList<>();
        Collections.addAll(methods, listener.getClass().getMethods());
        for (Method m : listener.getClass().getDeclaredMethods()) {
            if (!methods.contains(m)) {
                methods.add(m);
            }
        }
        for (Method m : methods) {
            EventHandler eh = m.getAnnotation(EventHandler.class);
            // A handler with a wrong signature is skipped silently here, while Bukkit logs it as
            // an invalid EventHandler method.
            if (eh == null || m.isBridge() || m.isSynthetic() || m.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                continue;
            }
            m.setAccessible(true);
            EventExecutor ex = (l, e) -> {
                try {
                    m.invoke(l, e);
                } catch (InvocationTargetException ite) {
                    throw new EventException(ite.getCause());
                } catch (IllegalAccessException iae) {
                    throw new EventException(iae);
                }
            };
            handlers.add(new Registered((Class<? extends Event>) m.getParameterTypes()[0], listener, eh.priority(), ex,
                    plugin, eh.ignoreCancelled()));
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        // Bukkit throws when the plugin is not enabled, but this stub accepts a handler from any
        // plugin.
        handlers.add(new Registered(event, listener, priority, executor, plugin, ignoreCancelled));
    }

    /** Runs the handlers of the event's type and its super types, LOWEST first, MONITOR last. */
    public void callEvent(Event event) {
        // No thread check is made here, while Bukkit throws IllegalStateException when a
        // synchronous event is called off the main thread.
        for (EventPriority priority : EventPriority.values()) {
            for (Registered r : handlers) {
                if (r.priority != priority || !r.type.isInstance(event) || !r.plugin.isEnabled()) {
                    continue;
                }
                if (r.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                    continue;
                }
                try {
                    r.executor.execute(r.listener, event);
                } catch (Throwable t) {
                    Throwable cause = t instanceof EventException && t.getCause() != null ? t.getCause() : t;
                    server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                            + r.plugin.getName(), cause);
                }
            }
        }
    }
}
