package com.solviren.score.utils.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;

/**
 * The one way SCore schedules work, so that callers never pick a thread themselves: main thread
 * tasks, tasks tied to an entity (run on the thread that owns it) and async tasks. Delays are in
 * ticks.
 */
public class SchedulerHook {

    private final Plugin plugin;

    public SchedulerHook(Plugin plugin) {
        this.plugin = plugin;
    }

    public ScheduledTask runTask(Runnable task, long delay) {
        return new ScheduledTask(Bukkit.getScheduler().runTaskLater(plugin, task, delay));
    }

    /** Async tasks may block (HTTP calls wait for minutes), so they get a thread each. */
    public ScheduledTask runAsyncTask(Runnable task, long delay) {
        return new ScheduledTask(Bukkit.getScheduler().runTaskLaterAsynchronously(plugin, task, delay));
    }

    /**
     * Runs the task for the entity; when the entity is gone by then, runs {@code retired} instead
     * (when given).
     */
    public ScheduledTask runEntityTask(Runnable task, Runnable retired, Entity entity, long delay) {
        return new ScheduledTask(Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (entity.isValid()) {
                task.run();
            } else if (retired != null) {
                retired.run();
            }
        }, delay));
    }

    public ScheduledTask runEntityRepeatingTask(Runnable task, Runnable retired, Entity entity, long delay, long period) {
        ScheduledTask[] self = new ScheduledTask[1];
        self[0] = new ScheduledTask(Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (entity.isValid()) {
                task.run();
            } else {
                self[0].cancel();
                if (retired != null) {
                    retired.run();
                }
            }
        }, delay, period));
        return self[0];
    }
}
