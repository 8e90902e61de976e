package com.solviren.score.hub;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Keeps the warnings and errors the plugins log, from SCore's load on, so the hub and the
 * assistant can show each plugin's load errors; a plugin's reload replaces its lines. It listens on
 * the server's logger: the plugins' loggers hand their records on to it.
 */
public final class LoadErrorCollector extends Handler {

    /** The server's last lines are kept, as the assistant reads them. */
    private static final int KEEP = 300;

    /** Plugin name (null when none is named) and line, oldest first. */
    private static final List<String[]> LINES = new ArrayList<>();
    /** The lines logged on a thread while {@link #capture} runs there. */
    private static final ThreadLocal<List<String>> CAPTURE = new ThreadLocal<>();

    private LoadErrorCollector() {
    }

    /** Starts listening; SCore calls it as it loads, before the plugins that depend on it. */
    public static void install() {
        Bukkit.getLogger().addHandler(new LoadErrorCollector());
    }

    @Override
    public void publish(LogRecord r) {
        String line = r.getMessage() + (r.getThrown() != null ? " " + r.getThrown() : "");
        List<String> captured = CAPTURE.get();
        if (captured != null) {
            captured.add(line);
            return;
        }
        if (r.getLevel().intValue() < Level.WARNING.intValue()) {
            return;
        }
        synchronized (LINES) {
            LINES.add(new String[] {pluginOf(r), line});
            if (LINES.size() > KEEP) {
                LINES.remove(0);
            }
        }
    }

    /** The plugin a record is about: its logger's, else the one its message tags or names. */
    private static String pluginOf(LogRecord r) {
        String msg = String.valueOf(r.getMessage());
        String named = null;
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (p.getName().equals(r.getLoggerName()) || msg.contains("[" + p.getName() + "]")) {
                return p.getName();
            }
            if (named == null && msg.contains(p.getName())) {
                named = p.getName();
            }
        }
        return named;
    }

    /** The lines of the plugin, oldest first. */
    public static List<String> linesOf(String pluginName) {
        List<String> out = new ArrayList<>();
        synchronized (LINES) {
            for (String[] l : LINES) {
                if (pluginName.equalsIgnoreCase(l[0])) {
                    out.add(l[1]);
                }
            }
        }
        return out;
    }

    /** Forgets the plugin's lines, as it loads its files again. */
    public static void forget(String pluginName) {
        synchronized (LINES) {
            LINES.removeIf(l -> pluginName.equalsIgnoreCase(l[0]));
        }
    }

    /** Every line, oldest first. */
    public static List<String> all() {
        List<String> out = new ArrayList<>();
        synchronized (LINES) {
            for (String[] l : LINES) {
                out.add(l[1]);
            }
        }
        return out;
    }

    /** Runs the task and returns every line logged on this thread meanwhile, which are not kept. */
    public static List<String> capture(Runnable task) {
        List<String> lines = new ArrayList<>();
        CAPTURE.set(lines);
        try {
            task.run();
        } finally {
            CAPTURE.remove();
        }
        return lines;
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
