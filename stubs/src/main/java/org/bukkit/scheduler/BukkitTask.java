// Stand-in for the Bukkit API's BukkitTask: one scheduled task, which can be cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class in this stub, while in Bukkit BukkitTask is an interface.
 */
public class BukkitTask {

    final int id;
    final Plugin owner;
    final Runnable body;
    final boolean sync;
    final long period;
    long due;
    volatile boolean cancelled;

    BukkitTask(int id, Plugin owner, Runnable body, boolean sync, long due, long period) {
        this.id = id;
        this.owner = owner;
        this.body = body;
        this.sync = sync;
        this.due = due;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
