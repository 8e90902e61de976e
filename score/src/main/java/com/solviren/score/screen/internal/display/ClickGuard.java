package com.solviren.score.screen.internal.display;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A per-id time window during which hits are treated as reflexes to swallow.
 *
 * <p>{@link #arm} opens the window, {@link #extend} pushes its end out (bounded by
 * {@link #MAX_MS} from arming), {@link #release} shortens it to at most
 * {@link #RELEASE_MS} from now. No method reads a clock: every method takes the
 * caller's {@code now}.
 */
public final class ClickGuard {

    /** Initial window length after arming. */
    public static final long ARM_MS = 500L;
    /** How far past a swallowed hit the window is pushed out. */
    public static final long EXTEND_MS = 450L;
    /** Ceiling from arming, so extending can't hold the window forever. */
    public static final long MAX_MS = 1500L;
    /** Maximum remaining window after a release. */
    public static final long RELEASE_MS = 60L;
    public static final long RECENT_CLICK_MS = 250L;

    // [armedAt, guardUntil] per tracked id.
    private final Map<UUID, long[]> guards = new ConcurrentHashMap<>();

    /** Arm the guard for {@code id}. */
    public void arm(UUID id, long now) {
        // Arming replaces any earlier window. armedAt is reset, so the MAX_MS ceiling counts from
        // this arm.
        guards.put(id, new long[] {now, now + ARM_MS});
    }

    /**
     * Is the guard still up for {@code id} at {@code now}? An elapsed guard is forgotten.
     */
    public boolean isUp(UUID id, long now) {
        long[] g = guards.get(id);
        if (g == null) return false;
        // The deadline is exclusive: armed at 1000, the guard is up through 1499 and down at 1500.
        if (now >= g[1]) { guards.remove(id); return false; } // elapsed
        return true;
    }

    /** Push the deadline out, bounded by MAX. */
    public void extend(UUID id, long now) {
        long[] g = guards.get(id);
        if (g == null) return;
        // The deadline never moves earlier. Armed at 0 and extended at 1300, it becomes min(1500,
        // 1750) = 1500.
        g[1] = Math.max(g[1], Math.min(g[0] + MAX_MS, now + EXTEND_MS));
    }

    /** End the window early: at most {@link #RELEASE_MS} from now. */
    public void release(UUID id, long now) {
        long[] g = guards.get(id);
        if (g == null) return;
        // Release only shortens the window. With a deadline of 800 and a release at 100, the
        // deadline becomes 160.
        g[1] = Math.min(g[1], now + RELEASE_MS);
    }

    public void forget(UUID id) {
        guards.remove(id);
    }
}
