/*
 * Drives the SPlugins Hub in chest mode against an assistant backend that serves its catalog and
 * is shared by the whole class. Each server's config points the catalog at that backend and forces
 * chest screens, and awaitCatalog then waits for the first fetch to be cached in hub-catalog.json
 * before a test runs. Tests open the hub by console commands, click slot numbers and check the
 * printed inventory rows, dialogs and chat lines; some restart with an unreachable catalog address
 * to show the cached copy.
 */
package com.solviren.score.hub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solviren.score.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.assistant.AssistantBackend;

/** The SPlugins Hub in chest mode, its catalog served by the assistant backend stand-in. */
class HubTest extends ServerTest {

    /**
     * Static and started once in startBackend, so every test's server fetches the same catalog.
     */
    private static AssistantBackend backend;

    @BeforeAll
    static void startBackend() throws Exception {
        backend = AssistantBackend.start(0, Files.createTempDirectory("backend").toFile());
    }

    @AfterAll
    static void stopBackend() {
        backend.stop();
    }

    @Override
    protected void beforeStart() throws Exception {
        // CHEST is a static constant declared further down, already set when this instance method
        // runs.
        write("plugins/SCore/config.yml", "hub:\n  catalog: http://127.0.0.1:" + backend.port() + "/catalog\n" + CHEST);
    }

    /** The catalog is fetched as SCore starts; the hub shows it once it is cached. */
    @BeforeEach
    void awaitCatalog() throws Exception {
        File cache = new File(dir, "plugins/SCore/hub-catalog.json");
        // Polls every 10 ms for at most 500 rounds, about 5 seconds, until the cache has content;
        // length() is 0 for a missing file as for an empty one, so both keep it waiting, and on
        // timeout the loop just ends.
        for (int i = 0; i < 500 && cache.length() == 0; i++) {
            Thread.sleep(10);
        }
        // A further 20 ms pass after the first non-empty read before the test starts.
        Thread.sleep(20);
    }

    /** These tests drive the chest screens, which would otherwise give way to the drawn modes. */
    private static final String CHEST = "screens:\n  prefer-mode: CHEST\n";

    /**
     * Counts matching lines, not matches, so a line holding the part twice counts once.
     */
    private static long count(List<String> out, String part) {
        return out.stream().filter(l -> l.contains(part)).count();
    }

    @Test
    void opensByBothCommandsAndAModeWordForPlayersWithThePermissionOnly() {
        run("join Steve op", "join Alex");
        // Ticks let the joins settle before the first command.
        server.ticks(2);
        assertPrinted(run("as Steve score hub", "inv Steve"), "open \"SPlugins Hub - Home\" (54 slots)");
        // splugins is the second command; its floating word overrides the chest preference and
        // seats the player.
        assertPrinted(run("close Steve", "as Steve splugins floating", "inv Steve"), ", sitting on BlockDisplay");
        // Alex is not op and lacks score.hub.
        assertPrinted(run("as Alex splugins"), "[Alex] You don't have the permission score.hub.");
        // Sent from the console, both commands are refused, so the message is counted once for
        // each: 2.
        assertEquals(2, count(run("score hub", "splugins"), "can only be opened by a player"));
    }

    @Test
    void switchesTabsAndPagesThroughTheCachedCatalogWhenOffline() throws Exception {
        // 40 links, numbered 0 to 39, written over the cache fetched at the first start.
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < 40; i++) {
            links.append(i == 0 ? "" : ",").append("{\"id\":\"l").append(i).append("\",\"label\":\"Link ").append(i)
                    .append("\",\"url\":\"https://x.example/").append(i).append("\"}");
        }
        write("plugins/SCore/hub-catalog.json", "{\"links\":[" + links + "]}");
        // Port 1 can't be reached, so after the restart the hub shows the cached 40 links.
        write("plugins/SCore/config.yml", "hub:\n  catalog: http://127.0.0.1:1/catalog\n" + CHEST);
        restart();
        // Slot 6 is the Links tab.
        List<String> out = run("join Steve op", "as Steve score hub", "click Steve 6", "inv Steve");
        assertPrinted(out, "top 6: COMPASS x1 \"Links\" (glow)");
        // Page 1 shows links 0 to 35 in slots 9 to 44, 36 a page; page 2 holds links 36 to 39 in
        // slots 9 to 12, which is why slot 13 stays empty.
        assertPrinted(out, "top 44: COMPASS x1 \"Link 35\"");
        assertPrinted(out, "top 49: PAPER x1 \"Page 1/2\"");
        // Slot 53 names where the catalog came from, here the cache.
        assertPrinted(out, "top 53: BOOK x1 \"SCore 3.9.8\" | Catalog: cache");
        // Slot 50 turns to the next page; the second click, on the last page, changes nothing.
        out = run("click Steve 50", "click Steve 50", "inv Steve");
        assertPrinted(out, "top 9: COMPASS x1 \"Link 36\"");
        assertPrinted(out, "top 49: PAPER x1 \"Page 2/2\"");
        assertFalse(out.stream().anyMatch(l -> l.contains("top 13: COMPASS")));
        // Slot 48 turns back to the first page.
        assertPrinted(run("click Steve 48", "inv Steve"), "top 9: COMPASS x1 \"Link 0\"");
        // A tab click starts its listing at the first page.
        assertPrinted(run("click Steve 50", "click Steve 6", "inv Steve"), "top 49: PAPER x1 \"Page 1/2\"");
    }

    @Test
    void homeAndManageShowSCoreWithItsLoadErrorsAndNoCommandItLacks() throws Exception {
        // A broken config.yml is read as empty: the catalog's address is the default one, which
        // can't be reached, so the copy cached at the first start is shown.
        write("plugins/SCore/config.yml", "hub: [broken");
        // The restart reads the broken file, which is also the load error counted below.
        restart();
        // The chest word asks for the chest screen by name.
        List<String> out = run("join Steve op", "as Steve score hub chest", "inv Steve");
        // 3.10.0 is newer than 3.9.8: versions compare number by number.
        assertPrinted(out, "top 9: COMMAND_BLOCK x1 \"SCore 3.9.8  Update available: 3.10.0  1 load error(s)\""
                + " | Version: 3.9.8 | Update available: 3.10.0 | 1 load error(s) | Click to manage");
        // Slot 9 is SCore's row, and clicking it opens Manage.
        out = run("click Steve 9", "inv Steve");
        assertPrinted(out, "top 2: COMPARATOR x1 \"Manage\" (glow)");
        // SCore has no reload and no editor to run.
        assertFalse(out.stream().anyMatch(l -> l.contains("(/score")), out.toString());
        assertPrinted(out, "top 12: REDSTONE x1 \"Load errors (1)\" (glow)");
        // Clicking the load errors row prints each error to the player; this one names the broken
        // config.yml.
        assertPrinted(run("click Steve 12"), "[Steve] Cannot load " + new File(dir, "plugins/SCore/config.yml"));
    }

    @Test
    void helpOffersTheDiagnosticToCopyAndBackReopensTheHub() {
        // Slot 3 opens Help, and its slot 9 the diagnostic dialog.
        List<String> out = run("join Steve op", "as Steve score hub", "click Steve 3", "click Steve 9");
        assertPrinted(out, "[Steve] dialog: SPlugins Hub");
        assertPrinted(out, "[Steve] dialog body: The diagnostic report is ready to copy.");
        assertPrinted(out, "[Steve] dialog button 1: chat.copy <copy_to_clipboard SPlugins diagnostic report");
        assertPrinted(out, "[Steve] - SCore 3.9.8");
        run("dialog Steve exit");
        // Ticks pass after the dialog closes before the reopened Help page is checked.
        server.ticks(2);
        assertPrinted(run("inv Steve"), "open \"SPlugins Hub - Help\"");
    }

    @Test
    void discoverNewsAndLinksListTheCatalogAndALinkOpensInADialog() {
        // Slot 4 opens Discover, listing the catalog served by the backend.
        List<String> out = run("join Steve op", "as Steve score hub", "click Steve 4", "inv Steve");
        assertPrinted(out, "top 9: ENDER_CHEST x1 \"Ultimate Bundle  39.99 EUR (-20%)\" (glow)");
        assertPrinted(out, "top 11: DIAMOND_SWORD x1 \"ExecutableItems (free)  free\"");
        assertPrinted(out, "top 12: DIAMOND_SWORD x1 \"ExecutableItems (premium)  14.99 EUR\"");
        // Official packs first, subscriber packs left out, Pack Studio last.
        assertPrinted(out, "top 13: CHEST x1 \"Medieval Weapons  9.99 EUR\"");
        assertPrinted(out, "top 14: CHEST x1 \"Community Tools  free\"");
        assertPrinted(out, "top 15: ANVIL x1 \"Pack Studio\"");
        // The News tab reads new until it is opened.
        assertPrinted(out, "top 5: BELL x1 \"News (new)\"");
        out = run("click Steve 5", "inv Steve");
        assertPrinted(out, "top 5: BELL x1 \"News\" (glow)");
        assertPrinted(out, "top 9: GOLD_INGOT x1 \"Spring sale -20%\" (glow) | Promotion -20% | Every Premium plugin");
        assertPrinted(out, "top 10: PAPER x1 \"ExecutableItems 7.1.0\"");
        out = run("click Steve 6", "inv Steve");
        assertPrinted(out, "top 10: BOOK x1 \"Documentation\"");
        // The three Links entries are matched by text, so their order doesn't matter.
        assertEquals(3, count(out, ": COMPASS x1 \"plugins-hub.example\"") + count(out, "\"Documentation\"")
                + count(out, ": BELL x1 \"Discord\""));
        // Review and Pack Studio entries are kept off the Links tab.
        assertFalse(out.stream().anyMatch(l -> l.contains("Review") || l.contains("Pack Studio")));
        // Links to the plugin sites get utm_source, utm_medium and utm_campaign query parameters.
        String docs = "https://maker-site.example/docs?utm_source=minecraft&utm_medium=splugins-hub&utm_campaign=links";
        // A link opens a dialog first, and its button 1 opens the address.
        out = run("click Steve 10");
        assertPrinted(out, "[Steve] dialog: Documentation");
        assertPrinted(out, "[Steve] dialog button 1: chat.link.open <open_url " + docs + ">");
        assertPrinted(run("dialog Steve 1"), "[Steve] dialog <open_url " + docs + ">");
        // Links off the plugin sites are not tagged.
        assertPrinted(run("as Steve score hub", "click Steve 11"), "<open_url https://discord.example/splugins>");
    }

    @Test
    void joiningAdminsAreToldOfTheHubAndRemindedOfAReviewOncePerPeriod() {
        run("join Steve op", "join Alex");
        // 65 ticks cover the delayed join messages.
        server.ticks(65);
        List<String> out = server.output();
        assertPrinted(out, "[Steve] SPlugins Hub - click or type /score hub <run_command /score hub>");
        assertPrinted(out, "[Steve] Enjoying the SPlugins? Open the hub to leave a review. <run_command /score hub>");
        // Alex is not an admin, so nothing is sent to him.
        assertEquals(0, count(out, "[Alex]"));
        // Rejoining within the same period brings the hub message again but not the review
        // reminder.
        run("quit Steve", "join Steve op");
        server.ticks(65);
        out = server.output();
        assertPrinted(out, "[Steve] SPlugins Hub - click or type /score hub");
        assertEquals(0, count(out, "Enjoying the SPlugins?"));
    }

    @Test
    void closingKeepsTheHubStateAndQuittingForgetsIt() {
        // Slot 5 opens News, and closing the chest keeps that tab.
        run("join Steve op", "as Steve score hub", "click Steve 5", "close Steve");
        assertPrinted(run("as Steve score hub", "inv Steve"), "open \"SPlugins Hub - News\"");
        // Quitting drops the state, so the rejoined player opens Home.
        assertPrinted(run("quit Steve", "join Steve op", "as Steve score hub", "inv Steve"), "open \"SPlugins Hub - Home\"");
    }
}
