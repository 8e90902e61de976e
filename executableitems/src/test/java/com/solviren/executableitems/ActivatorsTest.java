/*
 * Tests activators end to end: each test writes an item's YAML, starts the test server, then
 * drives players with text commands and checks the printed lines for say commands, messages and
 * inventory dumps. It covers usage, cooldowns, permissions, disabled worlds, variables, loops,
 * debug output, event cancelling and daily limits, some across a reload or a restart.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ActivatorsTest extends EIServerTest {

    /** An item whose activator a1 says who used it, on the option, with more keys of a1. */
    static String wand(String option, String more) {
        // The extra text is appended after commands, so keys indented four spaces belong to a1 and
        // keys indented two start another activator; tests change the usage by replacing "usage:
        // 2".
        return "name: \"&dWand\"\nmaterial: STICK\nusage: 2\nactivators:\n  a1:\n    option: " + option
                + "\n    commands: [\"say %player% used it\"]\n" + more;
    }

    static long count(List<String> out, String part) {
        // Counts lines that contain part, so a short part such as "used it" also matches every
        // player's say line.
        return out.stream().filter(l -> l.contains(part)).count();
    }

    @Test
    void rightClickRunsTheCommandAndLowersTheUsageUntilTheItemBreaks() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n"));
        start();
        // A left click, and a right click with another slot held, do nothing.
        List<String> out = run("join Steve op", "ei give Steve wand", "use Steve left", "hold Steve 1", "use Steve right",
                "hold Steve 0", "use Steve right", "inv Steve");
        // Only the last right click, back on slot 0, runs the command, and usage 2 drops to 1.
        assertEquals(1, count(out, "[Steve] [Server] Steve used it"));
        assertPrinted(out, "slot 0: STICK x1 \"Wand\" | Default lore | Usage: 1");
        out = run("use Steve right", "inv Steve");
        assertPrinted(out, "Steve used it");
        // The second use takes the usage from 1 to 0, so no STICK line is left in the inventory
        // dump.
        assertFalse(out.stream().anyMatch(l -> l.contains("STICK")));
    }

    @Test
    void theCooldownRefusesASecondUse() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n    cooldownOptions:\n      cooldown: 10\n"));
        start();
        List<String> out = run("join Alex", "perm Alex ei.item.wand", "ei give Alex wand", "use Alex right", "use Alex right");
        // Alex is not an operator and needs the item permission to use it at all; the cooldown of
        // 10 then refuses his second click.
        assertEquals(1, count(out, "[Alex] [Server] Alex used it"));
        assertPrinted(out, "[Alex] You are in cooldown! (10s)");
        // In the free edition operators have no cooldown.
        out = run("join Steve op", "ei give Steve wand", "use Steve right", "use Steve right");
        assertEquals(2, count(out, "[Steve] [Server] Steve used it"));
    }

    @Test
    void theUsageIsStillReadWhenTheUsageMessageIsEditedAfterTheItemWasGiven() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n").replace("usage: 2", "usage: 3"));
        start();
        run("join Steve op", "ei give Steve wand");
        file("plugins/ExecutableItems/messages.yml", "USE: \"&7Usage: \"\n");
        // The stack was given before messages.yml changed; after the reload one use still takes
        // its usage from 3 to 2.
        assertPrinted(run("ei reload", "use Steve right", "inv Steve"), "slot 0: STICK x1 \"Wand\" | Default lore | Usage: 2");
    }

    @Test
    void theItemUsedIsSplitFromItsStack() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n"));
        start();
        List<String> out = run("join Steve op", "ei give Steve wand 2", "use Steve right", "inv Steve");
        // The used item is split off into slot 1 with usage 1, while the other keeps usage 2 in
        // slot 0.
        assertPrinted(out, "slot 0: STICK x1 \"Wand\" | Default lore | Usage: 2");
        assertPrinted(out, "slot 1: STICK x1 \"Wand\" | Default lore | Usage: 1");
    }

    @Test
    void theRestOfAStackKeepsItsUsageWhenOneItemIsUsedUp() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n").replace("usage: 2", "usage: 1"));
        start();
        // With usage 1, the used item is removed and the other two stay in one stack with usage 1.
        assertPrinted(run("join Steve op", "ei give Steve wand 3", "use Steve right", "inv Steve"), "slot 0: STICK x2 \"Wand\" | Default lore | Usage: 1");
    }

    @Test
    void theVariableUpdatesAreAppliedAndTheCommandsReadTheVariables() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n    variableUpdates:\n      u1: {variable: charges, type: MODIFICATION, value: 1}\n")
                .replace("used it", "charges=%var_charges%").replace("usage: 2", "usage: 5\nlore: [\"Charges: %var_charges%\"]\n"
                        + "variables:\n  charges:\n    type: NUMBER\n    default: 0"));
        start();
        List<String> out = run("join Steve op", "ei give Steve wand", "use Steve right", "use Steve right", "inv Steve");
        // Each command reads the variable before that use's update: 0, then 1. After two +1
        // updates the lore shows 2, while usage 5 drops to 3.
        assertPrinted(out, "[Server] Steve charges=0");
        assertPrinted(out, "[Server] Steve charges=1");
        assertPrinted(out, "\"Wand\" | Charges: 2 | Usage: 3");
    }

    @Test
    void noPermissionOrADisabledWorldRefusesTheUse() throws Exception {
        item("wand", "disabledWorlds: [nether]\n" + wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n"));
        start();
        List<String> out = run("join Alex", "ei give Alex wand", "use Alex right");
        assertPrinted(out, "[Alex] You don't have the permission to use Wand!");
        out = run("perm Alex ei.item.wand", "use Alex right", "tp Alex 0 64 0 nether", "use Alex right", "inv Alex");
        // Of the three clicks, only the one with the permission and outside nether runs, so usage
        // goes from 2 to 1.
        assertEquals(1, count(out, "[Alex] [Server] Alex used it"));
        assertPrinted(out, "Usage: 1");
    }

    @Test
    void aLoopActivatorRunsOnItsDelay() throws Exception {
        item("wand", wand("LOOP", "    loopFeatures:\n      delay: 10\n").replace("usage: 2", "usage: -1"));
        start();
        run("join Steve op", "ei give Steve wand");
        server.ticks(25);
        long runs = count(server.output(), "[Steve] [Server] Steve used it");
        // A 10-tick delay over 25 ticks gives two or three runs, depending on when the first run
        // falls.
        assertTrue(runs >= 2 && runs <= 3, runs + " runs");
    }

    @Test
    void consumingJumpingShootingDyingRespawningAndQuittingFireTheirActivators() throws Exception {
        StringBuilder yaml = new StringBuilder("name: Apple\nmaterial: APPLE\nusage: -1\nkeepItemOnDeath: true\nactivators:\n");
        for (String o : new String[]{"CONSUME", "CONSUME_THE_EI", "JUMP", "LAUNCH_PROJECTILE", "DEATH", "RESPAWN", "DECONNECTION"}) {
            // Each activator is named after its option without the PLAYER_ prefix, and %activator%
            // prints that name, so each assertion below finds its own activator.
            yaml.append("  ").append(o).append(":\n    option: PLAYER_").append(o).append("\n    commands: [\"say %player% %activator%\"]\n");
        }
        item("apple", yaml.toString());
        start();
        List<String> out = new ArrayList<>(run("join Steve op", "ei give Steve apple", "eat Steve"));
        server.ticks(2);
        out.addAll(run("jump Steve", "shoot Steve", "die Steve", "respawn Steve", "inv Steve", "quit Steve"));
        for (String o : new String[]{"CONSUME", "CONSUME_THE_EI", "JUMP", "LAUNCH_PROJECTILE", "DEATH", "RESPAWN", "DECONNECTION"}) {
            assertPrinted(out, "[Server] Steve " + o);
        }
        // The item with an unlimited usage is not eaten up, and is kept on death.
        assertPrinted(out, "slot 0: APPLE x1 \"Apple\"");
        assertFalse(out.stream().anyMatch(l -> l.contains("[DEV]")));
    }

    @Test
    void debugModePrintsTheActivatorsLinesAndACancelledEventStopsTheNextActivator() throws Exception {
        // a1 cancels the click, so a2, which runs only on events not cancelled, stops.
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n    cancelEvent: true\n    noActivatorRunIfTheEventIsCancelled: true\n"
                + "  a2:\n    detailedClick: RIGHT\n    noActivatorRunIfTheEventIsCancelled: true\n    commands: [\"say a2 ran\"]\n"));
        start();
        List<String> out = run("join Steve op", "ei give Steve wand", "ei debug", "as Steve ei debug", "use Steve right", "inv Steve");
        assertPrinted(out, "[Steve] [DEBUG] Activator: a1 (run but the check of cdts, cds in coming  1/2) of item: wand");
        assertPrinted(out, "[Steve] [DEBUG] Activator: a1 ACTIVATED 2/2 of item: wand");
        // a2 has no option key of its own, and it stops on the cancelled click. Debug is on for
        // both the console and Steve, so its stop line is expected twice.
        assertEquals(2, count(out, "[DEBUG] Activator: a2 EVENT CANCELLED - ACTIVATOR STOPPED  of item: wand"));
        // a1 cancelled the event itself and still runs to 2/2, while a2's command never runs.
        assertEquals(0, count(out, "a1 EVENT CANCELLED") + count(out, "a2 ran"));
        // Only a1 ran, so usage 2 drops to 1.
        assertPrinted(out, "Usage: 1");
    }

    @Test
    void theUsesPerDayAreCountedAcrossARestart() throws Exception {
        item("wand", wand("PLAYER_ALL_CLICK", "    detailedClick: RIGHT\n    usePerDay:\n      maxUsePerDay: 1\n"));
        start();
        List<String> out = run("join Steve op", "ei give Steve wand", "use Steve right", "use Steve right");
        assertEquals(1, count(out, "[Steve] [Server] Steve used it"));
        assertPrinted(out, "[Steve] You can use it only 1 times a day!");
        // The daily count outlives the restart: a freshly given wand is still refused on the same
        // day.
        server.stop();
        start();
        out = run("join Steve op", "ei give Steve wand", "use Steve right");
        assertPrinted(out, "[Steve] You can use it only 1 times a day!");
        assertEquals(0, count(out, "used it"));
    }

    @Test
    void aReloadedLoopActivatorRunsOnItsNewDelayOnly() throws Exception {
        String loop = wand("LOOP", "    loopFeatures:\n      delay: 4\n").replace("usage: 2", "usage: -1");
        item("wand", loop);
        start();
        item("wand", loop.replace("delay: 4", "delay: 100"));
        run("ei reload", "join Steve op", "ei give Steve wand");
        server.ticks(20);
        // The old 4-tick loop would have run about five times in 20 ticks; the 100-tick delay has
        // not come yet, so no run at all is expected.
        assertEquals(0, count(server.output(), "used it"));
    }
}
