package com.solviren.score.utils.scheduler;

import org.bukkit.scheduler.BukkitTask;

/**
 * A task handed out by {@link SchedulerHook}: callers keep it only to cancel it, or to know that
 * one is pending.
 */
public class ScheduledTask {

    private final BukkitTask task;

    public ScheduledTask(BukkitTask task) {
        this.task = task;
    }

    public void cancel() {
        task.cancel();
    }
}
