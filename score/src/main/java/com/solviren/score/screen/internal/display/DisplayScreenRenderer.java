package com.solviren.score.screen.internal.display;

import com.solviren.score.SCore;
import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenSession;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.internal.AbstractScreenSession;
import com.solviren.score.screen.internal.ScreenData;
import com.solviren.score.screen.internal.ScreenRenderer;
import com.solviren.score.screen.internal.pack.CursorTest;
import com.solviren.score.screen.internal.pack.ScreenPack;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.Player;

/**
 * Two instances are registered, one for the floating mode and one for the pinned mode.
 */
public final class DisplayScreenRenderer implements ScreenRenderer {

    private final boolean pinned;

    private DisplayScreenRenderer(boolean pinned) {
        this.pinned = pinned;
    }

    public static void install() {
        // Nothing is registered, listeners included, unless SCore.is1v19v4Plus() holds.
        if (!SCore.is1v19v4Plus()) return;
        Screens.registerRenderer(new DisplayScreenRenderer(false));
        Screens.registerRenderer(new DisplayScreenRenderer(true));
        DisplayScreenListener.register();
    }

    @Override
    public ScreenMode getMode() { return pinned ? ScreenMode.PINNED : ScreenMode.FLOATING; }

    @Override
    public String refusal(Player p, ScreenSpec spec) {
        if (isBedrock(p)) return "bedrock";
        if (p.getGameMode() == GameMode.SPECTATOR) return "spectator";
        ScreenSession current = Screens.get(p);
        // Sitting on the current display session's own seat does not count as riding.
        boolean onOurSeat = current instanceof DisplayScreenSession ds
                && p.getVehicle() != null && p.getVehicle().equals(ds.getSeat());
        if (p.isInsideVehicle() && !onOurSeat) return "riding";
        if (p.isGliding()) return "gliding";
        if (p.isSleeping()) return "sleeping";
        if (p.getFallDistance() > 1f && !isOnGround(p)) return "falling";
        if (inLiquid(p)) return "in water";
        if (DisplayScreenListener.recentlyDamaged(p)) return "combat";
        if (pinned) return ScreenPack.pinnedRefusal(p);
        return null;
    }

    @Override
    public AbstractScreenSession open(Player p, ScreenSpec spec) {
        // Pinned screens are wrapped in the cursor test until a cursor result is stored. The test
        // spec itself is never wrapped.
        if (pinned && !CursorTest.ID.equals(spec.getId())
                && ScreenData.cursorSeen(p.getUniqueId()) == null)
            spec = CursorTest.wrap(spec);
        DisplayScreenSession s = new DisplayScreenSession(p, spec, pinned);
        s.start();
        return s;
    }

    static boolean isBedrock(Player p) {
        // Any UUID whose upper 64 bits are all zero is treated as bedrock.
        return p.getUniqueId().getMostSignificantBits() == 0L;
    }

    private static boolean isOnGround(Player p) {
        return p.isOnGround();
    }

    private static boolean inLiquid(Player p) {
        // If isInWater throws, the block at the feet is checked for water or lava instead.
        try {
            if (p.isInWater()) return true;
        } catch (Throwable ignored) {
        }
        Material m = p.getLocation().getBlock().getType();
        return m == Material.WATER || m == Material.LAVA;
    }
}
