package com.solviren.score.screen;

import com.solviren.score.SCore;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.screen.internal.AbstractScreenSession;
import com.solviren.score.screen.internal.ChestScreenSession;
import com.solviren.score.screen.internal.ScreenRenderer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.entity.Player;

/**
 * The registry every open screen in the plugin goes through.
 *
 * <p>One map of sessions, keyed by player; {@link #open} closes the previous
 * session first.
 */
public final class Screens {

    /**
     * Keyed by player UUID, so each player holds at most one registered session.
     */
    private static final Map<UUID, AbstractScreenSession> SESSIONS = new ConcurrentHashMap<>();
    private static final Map<ScreenMode, ScreenRenderer> RENDERERS = new EnumMap<>(ScreenMode.class);

    /** Each player's chosen mode, when it is not AUTO. */
    private static final Map<UUID, ScreenMode> PLAYER_MODE = new ConcurrentHashMap<>();

    private Screens() {
    }

    public static void registerRenderer(ScreenRenderer renderer) {
        // Registering a second renderer for the same mode replaces the first one.
        RENDERERS.put(renderer.getMode(), renderer);
    }

    /** Choose (or, with {@link ScreenMode#AUTO}, clear) a player's screen mode. */
    public static void setPlayerMode(Player player, ScreenMode mode) {
        if (mode == null || mode == ScreenMode.AUTO) {
            PLAYER_MODE.remove(player.getUniqueId());
        } else {
            PLAYER_MODE.put(player.getUniqueId(), mode);
        }
    }

    /**
     * Open a screen, closing any screen the player already has. Walks the mode
     * preference order, so an unavailable renderer is skipped rather than special
     * cased. A renderer that fails is logged and the next one is tried.
     */
    public static ScreenOpenResult open(Player player, ScreenSpec spec) {
        // This is read once, before the loop, so the old session is ended only by the mode that
        // actually opens.
        AbstractScreenSession previous = SESSIONS.get(player.getUniqueId());
        String note = null;
        for (ScreenMode mode : candidates(player, spec)) {
            AbstractScreenSession session = null;
            try {
                // The chest needs no renderer and has no refusal check. Since candidates always
                // lists it last, open fails only if the chest itself throws.
                if (mode == ScreenMode.CHEST) {
                    if (previous != null) {
                        end(previous, CloseReason.PLUGIN);
                    }
                    ChestScreenSession chest = new ChestScreenSession(player, spec);
                    // The chest is registered before show, so if show throws, the catch below
                    // removes it again.
                    SESSIONS.put(player.getUniqueId(), chest);
                    chest.show();
                    return new ScreenOpenResult(true, ScreenMode.CHEST, note);
                }
                ScreenRenderer r = RENDERERS.get(mode);
                if (r == null) {
                    continue;
                }
                String refusal = r.refusal(player, spec);
                if (refusal != null) {
                    // Only the first refusal is kept as the note.
                    if (note == null) {
                        note = refusal;
                    }
                    continue;
                }
                // The old screen is ended only once a renderer has agreed, so a refusal leaves it
                // showing.
                if (previous != null) {
                    end(previous, CloseReason.PLUGIN);
                    // Cleared so that a later attempt in the loop does not end the old session a
                    // second time.
                    previous = null;
                }
                session = r.open(player, spec);
                SESSIONS.put(player.getUniqueId(), session);
                return new ScreenOpenResult(true, mode, note);
            } catch (Throwable t) {
                SCore.plugin.getLogger().log(Level.WARNING,
                        "[SCore Screens] can't open " + spec.getId() + " in " + mode
                                + " for " + player.getName(), t);
                if (session != null) {
                    end(session, CloseReason.PLUGIN);
                }
                // Drops any entry this attempt registered, so a failed mode never stays in the
                // map.
                SESSIONS.remove(player.getUniqueId());
                if (note == null) {
                    // "error" is used only when no earlier refusal was recorded.
                    note = "error";
                }
            }
        }
        return new ScreenOpenResult(false, null, note);
    }

    /**
     * The renderers to try, in order: the player's pick if any, else the spec's
     * own ask, else the configured default; then the fallbacks; and the chest
     * last. The chest is appended unconditionally.
     */
    static List<ScreenMode> candidates(Player player, ScreenSpec spec) {
        ScreenMode wanted = PLAYER_MODE.get(player.getUniqueId());

        if (wanted == null) {
            wanted = spec.getMode();
        }
        if (wanted == ScreenMode.AUTO) {
            // A configured default of AUTO is handled like PINNED by the switch below.
            wanted = GeneralConfig.getInstance().getScreensPreferMode();
        }

        List<ScreenMode> list = new ArrayList<>();

        // Master switch and per-module off list: anything that names this screen
        // gets the chest.
        if (!GeneralConfig.getInstance().isScreensEnabled() || isOff(spec.getId())) {
            // This overrides even a player's own pick.
            wanted = ScreenMode.CHEST;
        }

        // PINNED falls back to FLOATING.
        switch (wanted) {
            // The cases fall through on purpose. PINNED or AUTO gives [PINNED, FLOATING, CHEST],
            // FLOATING gives [FLOATING, CHEST], and CHEST gives [CHEST].
            case PINNED:
            case AUTO:
                list.add(ScreenMode.PINNED);
            case FLOATING:
                list.add(ScreenMode.FLOATING);
            default:
                break;
        }
        list.add(ScreenMode.CHEST);
        return list;
    }

    /**
     * Whether a screen id matches any entry of screens.off, case-insensitively:
     * exactly, as the part before a ':' or as the part after a ':'.
     */
    private static boolean isOff(String id) {
        for (String off : GeneralConfig.getInstance().getScreensOff()) {
            String o = off.trim().toLowerCase();
            String i = id.toLowerCase();
            // For example, the entry "shop" matches "Shop", "shop:main" and "menu:shop", but not
            // "shopping".
            if (i.equals(o) || i.startsWith(o + ":") || i.endsWith(":" + o)) {
                return true;
            }
        }
        return false;
    }

    public static ScreenSession get(Player player) {
        return SESSIONS.get(player.getUniqueId());
    }

    public static boolean isOpen(Player player) {
        // This checks the registry, not the session's own isOpen.
        return SESSIONS.containsKey(player.getUniqueId());
    }

    /** Close a player's screen with {@code reason}. */
    public static void close(Player player, CloseReason reason) {
        // The session is removed before it is ended, so it is already out of the map while
        // endSession runs.
        AbstractScreenSession s = SESSIONS.remove(player.getUniqueId());
        // Only QUIT forgets the chosen mode; every other reason keeps it.
        if (reason == CloseReason.QUIT) {
            PLAYER_MODE.remove(player.getUniqueId());
        }
        if (s != null) {
            end(s, reason);
        }
    }

    public static void closeAll() {
        // This walks a snapshot, so removing entries during the loop does not affect it.
        for (AbstractScreenSession s : new ArrayList<>(SESSIONS.values())) {
            SESSIONS.remove(s.getPlayer().getUniqueId());
            end(s, CloseReason.PLUGIN);
        }
    }

    private static void end(AbstractScreenSession s, CloseReason reason) {
        try {
            // Errors are logged, not rethrown, so one failing session cannot stop open or
            // closeAll.
            s.endSession(reason);
        } catch (Throwable t) {
            SCore.plugin.getLogger().log(Level.WARNING,
                    "[SCore Screens] error while closing " + s.getSpec().getId(), t);
        }
    }
}
