package com.solviren.score;

import com.solviren.score.utils.logging.Utils;

/**
 * Trace lines for developers, printed in the console only when the caller's debug flag is on.
 */
public final class SolvirenDev {

    private SolvirenDev() {
    }

    public static void testMsg(String message, boolean debug) {
        if (debug) {
            Utils.sendConsoleMsg("&8[DEV] &7" + message);
        }
    }
}
