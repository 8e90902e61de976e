package com.solviren.score.hub;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.solviren.score.ServerTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The SPlugins Hub as a floating screen: display entities in front of the seated player. */
class FloatingHubTest extends ServerTest {

    @Override
    protected void beforeStart() throws Exception {
        // 25 links (4 pages of 8 rows) in the cached catalog, shown as its address can't be reached.
        StringBuilder links = new StringBuilder();
        for (int i = 0; i < 25; i++) {
            links.append(i == 0 ? "" : ",").append("{\"id\":\"l").append(i).append("\",\"label\":\"Link ").append(i)
                    .append("\",\"url\":\"https://x.example/").append(i).append("\"}");
        }
        write("plugins/SCore/hub-catalog.json", "{\"links\":[" + links + "]}");
        write("plugins/SCore/config.yml", "hub:\n  catalog: http://127.0.0.1:1/catalog\n");
    }

    /** Opens the hub floating for each player and waits for it to be drawn. */
    private void open(String... names) {
        for (String name : names) {
            run("as " + name + " score hub floating");
        }
        server.ticks(3);
    }

    /**
     * Turns the player to the point (u, v) of the hub's 2.4 x 1.35 layout (opened looking at yaw 0,
     * pitch 0, drawn 0.8 blocks a unit per block away) and waits past the click dedupe window.
     */
    private void lookAt(String name, double u, double v) {
        double yaw = Math.atan(0.8 * (u - 1.2));
        double pitch = -Math.atan(0.8 * (0.675 - v) * Math.cos(yaw));
        run("look " + name + " " + Math.toDegrees(yaw) + " " + Math.toDegrees(pitch));
        server.ticks(16);
    }

    private static void assertNoScreen(List<String> out, String name) {
        assertFalse(out.stream().anyMatch(l -> l.startsWith("inv " + name + ": ") && (l.contains(": display")
                || l.contains("shown to them") || l.contains("sitting"))), out.toString());
    }

    @Test
    void opensInFrontOfTheSeatedPlayerForThemAloneAndSneakingRemovesIt() {
        run("join Alex", "join Steve op", "tp Steve 3 70 -2");
        open("Steve");
        List<String> out = run("inv Steve", "inv Alex");
        assertPrinted(out, "inv Steve: at world 3.00 70.00 -2.00, yaw 0.0 pitch 0.0, sitting on BlockDisplay");
        assertPrinted(out, "inv Steve: shown to them alone: BlockDisplay=1, Interaction=1, ItemDisplay=");
        assertPrinted(out, "inv Steve: display \"Home\"");
        assertNoScreen(out, "Alex");
        out = run("look Steve 40 10", "sneak Steve", "inv Steve");
        assertPrinted(out, "inv Steve: at world 3.00 70.00 -2.00, yaw 40.0 pitch 10.0");
        assertNoScreen(out, "Steve");
    }

    @Test
    void hoveringARowShowsItsHintAndClickingATabSwitchesIt() {
        run("join Steve op");
        open("Steve");
        lookAt("Steve", 1.2, 0.3);
        assertPrinted(run("inv Steve"), "display \"Version: 3.9.8  Update status unknown  No load error");
        lookAt("Steve", 0.79, 0.155);
        List<String> out = run("inv Steve", "use Steve left", "inv Steve");
        assertPrinted(out, "display \"Manage\" (under the cursor)");
        assertPrinted(out, "display \"Choose a plugin to manage\"");
        lookAt("Steve", 0.19, 0.155);
        assertPrinted(run("use Steve right", "inv Steve"), "display \"SCore 3.9.8  Update status unknown\"");
    }

    @Test
    void aLeftClickCountsOnceAndScrollingTurnsThePage() {
        run("join Steve op");
        open("Steve");
        lookAt("Steve", 2.0, 0.155);
        assertPrinted(run("use Steve", "inv Steve"), "display \"Page 1/4\"");
        // The attack and the arm swing of one left click make one click, not two.
        lookAt("Steve", 1.5, 1.206);
        assertPrinted(run("use Steve left", "inv Steve"), "display \"Page 2/4\"");
        List<String> out = run("hold Steve 1", "inv Steve");
        assertPrinted(out, "display \"Page 3/4\"");
        assertPrinted(out, "display \"Link 16\"");
        // Slot 8 from 0 (kept, as scrolling doesn't change the held slot) is one step back.
        assertPrinted(run("hold Steve 8", "inv Steve"), "display \"Page 2/4\"");
        // A reopened hub keeps its page.
        run("sneak Steve");
        open("Steve");
        assertPrinted(run("inv Steve"), "display \"Page 2/4\"");
    }

    @Test
    void theOffLineOfTheShippedConfigOpensTheHubAsAChest() throws Exception {
        String shipped = Files.readString(new File("target/classes/config.yml").toPath());
        write("plugins/SCore/config.yml", shipped.replaceAll("(off\"?: )\\[]", "$1[hub]"));
        restart();
        assertPrinted(run("join Steve op", "as Steve score hub auto", "inv Steve"), "inv Steve: open \"SPlugins Hub - Home\"");
    }

    @Test
    void aRefusedPlayerGetsTheChestWithTheReason() {
        List<String> out = run("join Steve op", "gamemode spectator Steve", "as Steve score hub floating", "inv Steve");
        assertPrinted(out, "inv Steve: open \"SPlugins Hub - Home\"");
        assertPrinted(out, "Shown as a chest: spectator");
    }

    @Test
    void damageTeleportAndAWorldChangeCloseIt() {
        run("join Steve op", "join Alex op", "join Bob op");
        open("Steve", "Alex", "Bob");
        List<String> out = run("damage Steve 1", "tp Alex 5 64 5", "tp Bob 1 64 1 world_nether",
                "inv Steve", "inv Alex", "inv Bob");
        assertNoScreen(out, "Steve");
        assertNoScreen(out, "Alex");
        assertNoScreen(out, "Bob");
        assertPrinted(out, "inv Alex: at world 5.00 64.00 5.00");
        assertPrinted(out, "inv Bob: at world_nether 1.00 64.00 1.00");
        // Damage starts the combat window, in which the screen is refused.
        assertPrinted(run("as Steve score hub floating", "inv Steve"), "Shown as a chest: combat");
    }
}
