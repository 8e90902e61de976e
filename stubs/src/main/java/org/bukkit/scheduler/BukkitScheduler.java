// Stand-in for the Bukkit API's BukkitScheduler, with the stand-in server's main thread: a loop of
// ticks (50 ms, or the standin.tickMillis property) that runs the due main-thread tasks; async
// tasks run on an unbounded pool once their delay has passed.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Server async");
        t.setDaemon(true);
        return t;
    });
    private final long tickMillis = Long.getLong("standin.tickMillis", 50L);
    private volatile Thread mainThread;
    private volatile boolean running = true;
    private volatile long tick;
    private volatile boolean restartClock;

    public boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    public long getCurrentTick() {
        return tick;
    }

    /** Runs ticks on the calling thread, which becomes the main thread, until {@link #shutdown}. */
    public void runMainLoop() {
        mainThread = Thread.currentThread();
        long next = System.currentTimeMillis();
        while (running) {
            if (restartClock) {
                restartClock = false;
                next = System.currentTimeMillis();
            }
            next += tickMillis;
            long wait = next - System.currentTimeMillis();
            if (wait > 0) {
                try {
                    Thread.sleep(wait);
                } catch (InterruptedException e) {
                    return;
                }
            }
            tick++;
            runDue();
        }
    }

    /**
     * The ticks go on from now, without catching up on the time the start took: the host's tick
     * loop begins once its plugins are enabled.
     */
    public void restartClock() {
        restartClock = true;
    }

    public void shutdown() {
        running = false;
        async.shutdownNow();
    }

    private void runDue() {
        List<BukkitTask> due = new ArrayList<>();
        synchronized (tasks) {
            for (BukkitTask t : tasks) {
                if (t.due <= tick) {
                    due.add(t);
                }
            }
            tasks.removeAll(due);
        }
        for (BukkitTask t : due) {
            if (t.cancelled || t.owner != null && !t.owner.isEnabled()) {
                continue;
            }
            if (t.sync) {
                run(t);
            } else {
                async.execute(() -> run(t));
            }
            if (t.period > 0 && !t.cancelled) {
                t.due = tick + t.period;
                synchronized (tasks) {
                    tasks.add(t);
                }
            }
        }
    }

    private void run(BukkitTask t) {
        try {
            t.body.run();
        } catch (Throwable e) {
            // This goes to the server logger under the plugin's bare name, while Bukkit logs it on
            // the owning plugin's logger with its name and version.
            Bukkit.getLogger().log(Level.WARNING, "Task #" + t.id + " for "
                    + (t.owner == null ? "the server" : t.owner.getName()) + " generated an exception", e);
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable r, boolean sync, long delay, long period) {
        // This stub refuses neither a null nor a disabled plugin, while Bukkit's scheduler rejects
        // both when the task is scheduled; here a disabled owner's task is only skipped once it
        // falls due.
        BukkitTask t = new BukkitTask(ids.incrementAndGet(), plugin, r, sync, tick + Math.max(1, delay), period);
        synchronized (tasks) {
            tasks.add(t);
        }
        return t;
    }

    /** Runs the call on the main thread (at once when already on it) and waits for its result. */
    public <T> T callSync(Callable<T> call) {
        if (isMainThread() || mainThread == null) {
            try {
                return call.call();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        CompletableFuture<T> f = new CompletableFuture<>();
        schedule(null, () -> {
            try {
                f.complete(call.call());
            } catch (Throwable e) {
                f.completeExceptionally(e);
            }
        }, true, 0, 0);
        try {
            return f.get();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new IllegalStateException(e.getCause());
        }
    }

    public BukkitTask runTask(Plugin plugin, Runnable r) {
        return schedule(plugin, r, true, 0, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable r, long delay) {
        return schedule(plugin, r, true, delay, 0);
    }

    /** The older form of runTaskLater: the task's id. */
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable r, long delay) {
        return runTaskLater(plugin, r, delay).getTaskId();
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable r, long delay, long period) {
        return schedule(plugin, r, true, delay, Math.max(1, period));
    }

    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable r, long delay) {
        return schedule(plugin, r, false, delay, 0);
    }

    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            for (BukkitTask t : tasks) {
                if (t.owner == plugin) {
                    t.cancel();
                }
            }
        }
    }
}
