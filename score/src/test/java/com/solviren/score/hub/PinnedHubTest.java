/*
 * Tests the hub screen's pinned and floating modes on a running server, with a catalog backend
 * started once for the class and wired in through SCore's config before each start. Each test
 * drives one player, Steve, by console commands: join answers the resource-pack prompt, open runs
 * the hub command and prints his inventory view, and click aims and uses. Results are read from
 * those text dumps, where the pointer marker's presence tells a pinned screen from a floating one.
 * The helpers expect that order: join, then open, then click.
 */
package com.solviren.score.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.solviren.score.ServerTest;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.assistant.AssistantBackend;

/** The hub PINNED at the eye, for players who loaded SCore's screens pack; the catalog's images on maps. */
class PinnedHubTest extends ServerTest {

    /**
     * Display line that appears in the dump only while the pinned pointer is drawn; the tests
     * assert its absence to prove a fallback to floating.
     */
    private static final String POINTER = "display \"\uDBFF\uDFF0\"";
    private static AssistantBackend backend;

    @BeforeAll
    static void startBackend() throws Exception {
        // Started once for the whole class and shared by every test; beforeStart reads its port to
        // build the catalog address.
        backend = AssistantBackend.start(0, Files.createTempDirectory("backend").toFile());
    }

    @AfterAll
    static void stopBackend() {
        backend.stop();
    }

    @Override
    protected void beforeStart() throws Exception {
        // Points the hub catalog at the local backend so the hub has entries to show.
        write("plugins/SCore/config.yml", "hub:\n  catalog: http://127.0.0.1:" + backend.port() + "/catalog\n");
    }

    /** Steve joins and, once sent the pack, answers loaded, refused or failed; returns the pack's line. */
    private String join(String answer) {
        run("join Steve op");
        server.ticks(70);
        // Scans the whole output from the start and takes the first pack line, or "none" when the
        // pack was never sent.
        String sent = server.output().stream().filter(l -> l.startsWith("[Steve] resource pack: ")).findFirst().orElse("none");
        run("pack Steve " + answer);
        return sent;
    }

    private List<String> open(String mode) {
        run("as Steve score hub " + mode);
        server.ticks(3);
        return run("inv Steve");
    }

    /** Clicks what Steve sees at that yaw and pitch, then waits past the clicks swallowed after a screen ends. */
    private List<String> click(double yaw, double pitch) {
        run("look Steve " + yaw + " " + pitch);
        server.ticks(16);
        run("use Steve");
        server.ticks(60);
        return run("inv Steve");
    }

    private static boolean printed(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void aJoiningPlayerIsSentThePackWhichItsAddressServesWithItsHash() throws Exception {
        // The pack line "[Steve] resource pack: URL (sha1 HEX)" splits on "pack: ", " (sha1 " and
        // ")" into the prefix, URL and HEX, so sent[1] is the address and sent[2] the hash.
        String[] sent = join("loaded").split("pack: | \\(sha1 |\\)");
        byte[] zip = new URL(sent[1]).openStream().readAllBytes();
        // The downloaded bytes must hash to exactly the announced SHA-1, in lowercase hex as
        // HexFormat prints it.
        assertEquals(sent[2], HexFormat.of().formatHex(MessageDigest.getInstance("SHA-1").digest(zip)));
        // ISO-8859-1 maps each byte to one char, so the zip's stored entry names can be searched
        // as plain text.
        assertPrinted(List.of(new String(zip, "ISO-8859-1")), "assets/minecraft/font/default.json");
        // The address is served while SCore runs, not after.
        server.stop();
        assertThrows(IOException.class, () -> new URL(sent[1]).openStream().close());
    }

    @Test
    void theCursorTestComesFirstAndYesOpensTheHubPinned() {
        join("loaded");
        List<String> out = open("pinned");
        assertPrinted(out, "display \"Do you see the arrow that follows your view?\"");
        assertPrinted(out, POINTER);
        // By the test's name, this yaw is the yes answer; the other test aims at -22.8 for no.
        out = click(22.8, 0);
        assertPrinted(out, "display \"Discover\"");
        assertPrinted(out, POINTER);
        // Drawn from the first, not with the chest's Close.
        assertPrinted(out, "display \"\u2718\"");
    }

    @Test
    void aRefusedPackOrNoToTheCursorTestFallsBackToFloating() {
        join("refused");
        List<String> out = open("pinned");
        assertPrinted(out, "display \"Discover\"");
        assertFalse(printed(out, POINTER), out.toString());
        // Sneaking closes the screen, and the pack is then reported loaded so that only the no
        // answer causes the fallback.
        run("sneak Steve", "pack Steve loaded");
        open("pinned");
        out = click(-22.8, 0);
        assertPrinted(out, "display \"Discover\"");
        assertFalse(printed(out, POINTER), out.toString());
    }

    @Test
    void aPreviewRowShowsItsImageTilesUntilTheScreenCloses() throws Exception {
        File cache = new File(dir, "plugins/SCore/hub-catalog.json");
        // Polls for up to 500 × 10 ms = 5 s; length() is 0 while the cache file is missing or
        // empty.
        for (int i = 0; i < 500 && cache.length() == 0; i++) {
            Thread.sleep(10);
        }
        // Steve answered the cursor test before.
        write("plugins/SCore/screens-data.yml", "cursor:\n  5627dd98-e6be-3c21-b8a8-e92344183641: true\n");
        join("loaded");
        open("");
        // The Discover tab, then its first row's banner (140 x 100): a map of 128 columns and one of 12.
        click(9.96, -27.47);
        server.ticks(30);
        List<String> out = run("inv Steve");
        assertPrinted(out, ": 12928 pixels drawn");
        assertPrinted(out, ": 1328 pixels drawn");
        // After sneaking closes the screen, no map lines may remain in the dump.
        assertFalse(printed(run("sneak Steve", "inv Steve"), "map "));
        // The freed maps are drawn on again: the 4 logos and 2 tiles take the ids 0 to 5.
        open("");
        server.ticks(30);
        out = run("inv Steve");
        // Map 5 present and map 6 absent shows the ids were reused instead of new ones being
        // allocated.
        assertPrinted(out, "map 5: ");
        assertFalse(printed(out, "map 6: "), out.toString());
    }

    @Test
    void theChosenModeSticksUntilAuto() {
        join("loaded");
        open("floating");
        // Closes the floating screen so the next open starts fresh and shows which mode was kept.
        run("sneak Steve");
        List<String> out = open("");
        assertPrinted(out, "display \"Home\"");
        assertFalse(printed(out, POINTER), out.toString());
        run("sneak Steve");
        assertPrinted(open("auto"), "display \"Do you see the arrow that follows your view?\"");
    }

    @Test
    void aRejoiningPlayerMustLoadThePackAgain() {
        join("loaded");
        // Steve rejoins without answering the pack prompt, so pinned must fall back.
        run("quit Steve", "join Steve op");
        assertFalse(printed(open("pinned"), POINTER));
    }

    @Test
    void withThePackOffNoneIsSentAndPinnedOpensFloating() throws Exception {
        write("plugins/SCore/config.yml", "screens:\n  pinned-pack: false\n");
        restart();
        run("join Steve op");
        server.ticks(70);
        // Checks the whole server output, so no pack line may appear at any point.
        assertFalse(printed(server.output(), "resource pack"));
        List<String> out = open("pinned");
        assertPrinted(out, "display \"Home\"");
        assertFalse(printed(out, POINTER), out.toString());
    }
}
