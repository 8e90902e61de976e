package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class CustomCommandsTest extends EIServerTest {

    /** A cap: a right click shows a golden helmet on the player's head for 10 ticks, a left click a leather one for 60. */
    void cap() throws Exception {
        String click = "    option: PLAYER_ALL_CLICK\n    detailedClick: ";
        item("cap", "name: Cap\nmaterial: STICK\nusage: -1\nactivators:\n  a1:\n" + click + "RIGHT\n"
                + "    commands: [\"EQUIPMENT_VISUAL_REPLACE HEAD GOLDEN_HELMET 10\"]\n  a2:\n" + click + "LEFT\n"
                + "    commands: [\"EQUIPMENT_VISUAL_REPLACE HEAD LEATHER_HELMET 60\"]\n");
        start();
    }

    /** The items on Steve's head in the equipment packets the player received, in order. */
    static List<String> heads(List<String> out, String who) {
        return out.stream().filter(l -> l.startsWith("[" + who + "] equipment of entity ") && l.contains("HEAD -> "))
                .map(l -> l.substring(l.indexOf("HEAD -> ") + 8)).collect(Collectors.toList());
    }

    @Test
    void theOthersSeeTheVisualHelmetUntilItEndsWhileTheRealOneStays() throws Exception {
        cap();
        List<String> out = run("join Steve op", "equip Steve HEAD DIAMOND_HELMET", "join Alex", "ei give Steve cap", "use Steve", "inv Steve");
        assertPrinted(out, "slot 39: DIAMOND_HELMET x1");
        server.ticks(12);
        out.addAll(server.output());
        assertEquals(List.of("DIAMOND_HELMET", "GOLDEN_HELMET", "DIAMOND_HELMET"), heads(out, "Alex"));
    }

    @Test
    void whatTheServerSendsDuringTheVisualKeepsItAndALaterVisualOutlastsTheFirst() throws Exception {
        cap();
        // The leather visual replaces the golden one; Alex joins, then Steve really puts on a diamond helmet.
        List<String> out = run("join Steve op", "ei give Steve cap", "use Steve", "use Steve left", "join Alex",
                "equip Steve HEAD DIAMOND_HELMET");
        server.ticks(65);
        out.addAll(server.output());
        // Resent after Steve's spawn, kept in the diamond helmet's packet; the golden one's end shows nothing.
        assertEquals(List.of("LEATHER_HELMET", "LEATHER_HELMET", "DIAMOND_HELMET"), heads(out, "Alex"));
    }

    @Test
    void theBreakCommandsBreakTheirCubeVeinOrFieldAndNoMore() throws Exception {
        String click = "    option: PLAYER_ALL_CLICK\n    typeTarget: ONLY_BLOCK\n    detailedClick: ";
        item("pick", "name: Pick\nmaterial: DIAMOND_PICKAXE\nusage: -1\nactivators:\n"
                + "  cube:\n" + click + "RIGHT\n    detailedBlocks:\n      blocks: [STONE]\n    blockCommands: [\"MINEINCUBE 1\"]\n"
                + "  farm:\n" + click + "RIGHT\n    detailedBlocks:\n      blocks: [WHEAT]\n    blockCommands: [\"FARMINCUBE 2\"]\n"
                + "  vein:\n" + click + "LEFT\n    blockCommands: [\"VEIN_BREAKER 3\"]\n");
        start();
        // Steve looks down at 0 63 0, the top of a box of stone: its cube of radius 1 is 18 blocks under him.
        List<String> out = run("join Steve op", "ei give Steve pick", "look Steve 0 90", "fill -2 61 -2 2 63 2 STONE", "use Steve",
                "blocks -2 61 -2 2 63 2",
                // Five coal ores in a row on stone: the vein of three from the one looked at.
                "fill 10 62 0 14 62 0 STONE", "fill 10 63 0 14 63 0 COAL_ORE", "tp Steve 10.5 64 0.5", "look Steve 0 90", "use Steve left",
                "blocks 10 62 0 14 63 0",
                // A field of wheat on dirt, with a log in the cube of radius 2: the wheat of the cube alone.
                "fill 20 62 -3 24 62 3 DIRT", "fill 20 63 -3 24 63 3 WHEAT", "fill 19 63 0 19 63 0 OAK_LOG", "tp Steve 20.5 64 0.5",
                "look Steve 0 90", "use Steve", "blocks 18 61 -3 24 63 3");
        assertPrinted(out, "blocks: {STONE=57}");
        assertPrinted(out, "blocks: {STONE=5, COAL_ORE=2}");
        assertPrinted(out, "blocks: {DIRT=35, OAK_LOG=1, WHEAT=20}");
    }

    @Test
    void aChainOfBreaksStopsAtItsLimitsAndBreakChainsOffStopItAtTheSecondLevel() throws Exception {
        // Each block broken breaks its cube again: past the 18 blocks the click breaks, the chain
        // stops at 512 more and says where once.
        item("pick", "name: Pick\nmaterial: DIAMOND_PICKAXE\nusage: -1\nactivators:\n  a1:\n    option: PLAYER_ALL_CLICK\n"
                + "    typeTarget: ONLY_BLOCK\n    detailedClick: RIGHT\n    blockCommands: [\"MINEINCUBE 1\"]\n"
                + "  a2:\n    option: PLAYER_BREAK_BLOCK\n    blockCommands: [\"MINEINCUBE 1\"]\n");
        String[] breakBox = {"join Steve op", "ei give Steve pick", "look Steve 0 90", "fill -15 49 -15 15 63 15 STONE",
                "use Steve", "blocks -15 49 -15 15 63 15"};
        start();
        List<String> out = run(breakBox);
        assertEquals(1, out.stream().filter(l -> l.contains("Blocks broken by commands stopped at world")).count());
        assertPrinted(out, "blocks: {STONE=" + (31 * 31 * 15 - 18 - 512) + "}");
        server.stop();
        file("plugins/SCore/config.yml", "break-chains: false\n");
        start();
        out = run(breakBox);
        assertPrinted(out, "blocks: {STONE=" + (31 * 31 * 15 - 18) + "}");
        assertEquals(0, out.stream().filter(l -> l.contains("stopped at")).count());
    }
}
