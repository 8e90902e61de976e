package com.solviren.score.utils.safebreak;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.block.Block;
import org.jetbrains.annotations.Nullable;

/**
 * Tracks a chain of block breaks caused by commands, where a broken block can
 * trigger activators that break other blocks in turn.
 *
 * From depth 2 on, breaks are only allowed when break chains are enabled in the
 * general config, and they stay bounded: a position already broken in the chain
 * is refused, and the chain stops at {@value #MAX_DEPTH} levels or
 * {@value #MAX_BLOCKS} blocks, logging the location once.
 *
 * The current chain is stored in a thread local and carried to delayed or
 * scheduled actions through {@link #wrap}.
 */
public class BreakChain {

    /**
     * How many levels a chain can reach before stopping.
     */
    public static final int MAX_DEPTH = 64;

    /**
     * How many distinct blocks a chain can break from depth 2 on before stopping.
     */
    public static final int MAX_BLOCKS = 512;

    /**
     * One chain per thread; wrap carries it into work that runs later.
     */
    private static final ThreadLocal<BreakChain> CURRENT = new ThreadLocal<>();

    private final int depth;
    private final Shared shared;

    /**
     * State shared by every level of one chain.
     */
    private static class Shared {
        /**
         * Atomic because wrapped actions may run the same chain on other threads.
         */
        private final AtomicInteger blocks = new AtomicInteger();
        private final AtomicBoolean warned = new AtomicBoolean();

        // Positions already broken in this chain, to recognize re-breaks
        private Set<Long> broken;

        /**
         * @return true if the block position was not broken in this chain yet
         */
        private synchronized boolean firstBreak(long positionKey) {
            // Created on first use; firstBreak is synchronized for the same cross-thread reason.
            if (broken == null) broken = new HashSet<>();
            return broken.add(positionKey);
        }
    }

    private BreakChain(int depth, Shared shared) {
        this.depth = depth;
        this.shared = shared;
    }

    /**
     * @return the chain the current thread is running in, null if none
     */
    @Nullable
    public static BreakChain current() {
        return CURRENT.get();
    }

    /**
     * @return the current chain, or a new chain of depth 0 if there is none
     */
    public static BreakChain currentOrNew() {
        BreakChain current = CURRENT.get();
        if (current != null) return current;
        // A fresh chain is not installed in the thread local; enter does that.
        return new BreakChain(0, new Shared());
    }

    /**
     * Creates a chain one level deeper than the current chain, sharing its state.
     */
    public static BreakChain next() {
        BreakChain parent = currentOrNew();
        // Sharing the state makes the broken positions and block count span every level of the
        // chain.
        return new BreakChain(parent.depth + 1, parent.shared);
    }

    /**
     * Checks whether a block may be broken in this chain. Depths below 2 are
     * always allowed. From depth 2 on, the break is refused when break chains
     * are disabled, when the position was already broken in this chain, or when
     * the depth or block limit is exceeded; in the last case a warning with the
     * block position is logged once.
     *
     * @param block the block about to be broken
     * @return true if the block can be broken, false otherwise
     */
    public boolean allow(Block block) {
        // Pack x (26 bits), z (26 bits) and y (12 bits) into one key
        long positionKey = ((block.getX() & 0x3FFFFFFL) << 38) | ((block.getZ() & 0x3FFFFFFL) << 12) | (block.getY() & 0xFFFL);
        // Recorded before the depth check, so breaks at depth 0 and 1 also mark positions, and a
        // deeper re-break of them is refused.
        boolean first = this.shared.firstBreak(positionKey);
        if (this.depth < 2) return true;
        if (!com.solviren.score.config.GeneralConfig.getInstance().isBreakChains()) {
            return false;
        }
        if (!first) return false; // already broken in this chain: loop
        // The counter only grows when the depth is within the limit, and only for positions not
        // broken before in this chain.
        if (this.depth <= MAX_DEPTH && this.shared.blocks.incrementAndGet() <= MAX_BLOCKS) {
            return true;
        }
        // getAndSet lets only the first refusal of a chain log, even when several threads refuse
        // at once.
        if (!this.shared.warned.getAndSet(true)) {
            com.solviren.score.SCore.plugin.getLogger().warning("Blocks broken by commands stopped at " + block.getWorld().getName()
                    + " " + block.getX() + " " + block.getY() + " " + block.getZ() + " (" + this.shared.blocks.get()
                    + " blocks, " + this.depth + " levels): an activator triggered by these breaks breaks other blocks again "
                    + "(score run-block-command ... BREAK ?), it would never end.");
        }
        return false;
    }

    /**
     * Sets the chain the current thread runs in, used to carry it across
     * delayed/scheduled actions.
     *
     * @return the previously running chain, to restore with {@link #exit}
     */
    @Nullable
    public static BreakChain enter(@Nullable BreakChain chain) {
        BreakChain previous = CURRENT.get();
        // Removed rather than set to null so no entry stays in the thread local.
        if (chain == null) CURRENT.remove();
        else CURRENT.set(chain);
        return previous;
    }

    /**
     * Restores the chain previously running in the current thread.
     */
    public static void exit(@Nullable BreakChain previous) {
        if (previous == null) CURRENT.remove();
        else CURRENT.set(previous);
    }

    /**
     * Wraps an action scheduled to run later so that it runs under the given
     * chain.
     */
    public static Runnable wrap(@Nullable BreakChain chain, Runnable runnable) {
        // Without a chain, the action runs under whatever chain the running thread has.
        if (chain == null) return runnable;
        return () -> {
            // Restored in finally so a throwing action does not leave its chain on the thread for
            // whatever runs next.
            BreakChain previous = enter(chain);
            try {
                runnable.run();
            } finally {
                exit(previous);
            }
        };
    }
}
