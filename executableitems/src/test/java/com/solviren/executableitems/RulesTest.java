/*
 * Checks item restrictions and inventory rules by driving clicks, drops, pickups and deaths, then
 * reading the inventory, ground and log lines. Raw slot numbers follow the open view: a chest adds
 * its rows before the player's slots, so hotbar slots move up. count and assertNone search the
 * printed lines for a part, and count is used where a line must appear an exact number of times.
 * Configs are written before start() so the plugin reads them at load.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Restrictions, drops, pickups and the inventory rules of the items. Raw slot 54 is hotbar 0 with a chest open, 32 without. */
class RulesTest extends EIServerTest {

    static long count(List<String> out, String part) {
        // Counts lines, not occurrences: a line holding the part twice counts once.
        return out.stream().filter(l -> l.contains(part)).count();
    }

    static void assertNone(List<String> out, String part) {
        // The failure message carries the whole output, so it shows where the part appeared.
        assertEquals(0, count(out, part), part + " in " + out);
    }

    @Test
    void anItemThatCancelsTheDropStaysInTheHand() throws Exception {
        item("rock", "material: STONE\nrestrictions:\n  cancelDrop: true\n");
        start();
        // drop takes the held item in hotbar 0; with cancelDrop it stays there and no ground line
        // appears.
        List<String> out = run("join Steve op", "ei give Steve rock", "drop Steve", "inv Steve");
        assertPrinted(out, "slot 0: STONE x1");
        assertNone(out, "on the ground");
    }

    @Test
    void anItemKeptFromChestsCannotBePutInOne() throws Exception {
        item("rock", "material: STONE\nrestrictions:\n  cancelDepositInChest: true\n");
        item("gem", "material: DIAMOND\n");
        start();
        // The rock in hotbar 0 is shift-clicked and then clicked, and both fail. The gem in hotbar
        // 1 (raw 55) shift-clicks into the chest's slot 0.
        List<String> out = run("join Steve op", "ei give Steve rock", "ei give Steve gem", "open Steve chest",
                "click Steve 54 shift", "click Steve 54", "click Steve 55 shift", "inv Steve");
        assertPrinted(out, "slot 0: STONE x1");
        assertPrinted(out, "top 0: DIAMOND x1");
        // No cursor line means the plain click did not even lift the rock.
        assertNone(out, "cursor");
    }

    @Test
    void aLockedItemStaysInItsSlot() throws Exception {
        item("rock", "material: STONE\nrestrictions:\n  lockedInventory: true\n");
        start();
        // A click in its own inventory, then a shift-click into a chest: neither moves it.
        List<String> out = run("join Steve op", "ei give Steve rock", "click Steve 32", "open Steve chest", "click Steve 54 shift", "inv Steve");
        assertPrinted(out, "slot 0: STONE x1");
        assertNone(out, "cursor");
        assertNone(out, "top 0");
    }

    @Test
    void aCraftIsRefusedForAKeptItemEvenAfterAFreeOneInTheGrid() throws Exception {
        item("gem", "material: DIAMOND\n");
        item("rock", "material: STONE\nrestrictions:\n  cancelCraft: true\n");
        start();
        // A workbench's slot 0 is the result, 1-9 the grid; hotbar 0 is raw slot 37.
        List<String> out = run("join Steve op", "ei give Steve gem", "ei give Steve rock", "open Steve workbench",
                "click Steve 37", "click Steve 1", "click Steve 38", "click Steve 2", "click Steve 0");
        assertPrinted(out, "[Steve] You can't craft with this item!");
    }

    @Test
    void aDroppedItemGlowsInItsColourShowsItsNameAndIsLoggedOnce() throws Exception {
        // Both logs are on, so the drop and the spawn of the dropped item are each written once.
        file("plugins/ExecutableItems/config.yml", "logs:\n  dropped: true\n  spawned: true\n");
        item("gem", "name: \"&aGem\"\nmaterial: DIAMOND\ndropFeatures:\n  glowDrop: true\n  dropColor: GREEN\n  displayNameDrop: true\n");
        start();
        List<String> out = run("join Steve op", "ei give Steve gem", "drop Steve", "inv Steve");
        assertPrinted(out, "on the ground DIAMOND x1 \"Gem\" | Default lore, glowing green, named \"Gem\"");
        // The log file is named after the current date, hence LocalDate.now().
        List<String> log = Files.readAllLines(new File(dir, "plugins/ExecutableItems/logs/logs-" + LocalDate.now() + ".txt").toPath());
        // 0 64 0 is where Steve stands after joining.
        assertEquals(1, count(log, "EI DROPPED: x1 gem by Steve at 0 64 0 in world"), log.toString());
        assertEquals(1, count(log, "EI SPAWNED: x1 gem at 0 64 0 in world"), log.toString());
    }

    @Test
    void thePickupLimitKeepsItemsOnTheGroundAndInChests() throws Exception {
        file("plugins/ExecutableItems/config.yml", "pickup-limit: 1\n");
        item("gem", "material: DIAMOND\n");
        start();
        // Alex already holds the one gem the limit allows when Steve's drop is offered, so the
        // pickup is refused. Steve then places a gem in chest slot 0; Alex's plain click and
        // number-key move from the chest are both refused.
        List<String> out = run("join Steve op", "join Alex", "ei give Steve gem", "drop Steve", "ei give Alex gem",
                "pickup Alex", "open Steve chest", "ei give Steve gem", "click Steve 54", "click Steve 0", "close Steve",
                "open Alex chest", "click Alex 0", "click Alex 0 key 1", "inv Alex");
        assertPrinted(out, "[Alex] You can't carry more than 1 executable items!");
        assertPrinted(out, "inv Alex: slot 0: DIAMOND x1");
        // Alex has nothing past slot 0.
        assertNone(out, "slot 1:");
        assertPrinted(out, "top 0: DIAMOND x1");
        assertPrinted(out, "on the ground DIAMOND x1");
    }

    @Test
    void aPickupTakesWhatTheLimitLeavesRoomForAndLeavesTheRestOnTheGround() throws Exception {
        file("plugins/ExecutableItems/config.yml", "pickup-limit: 2\n");
        item("gem", "material: DIAMOND\n");
        start();
        // The three gems are dropped as one stack; the limit of 2 leaves room for 2, so 2 are
        // taken and 1 stays.
        List<String> out = run("join Steve op", "join Alex", "ei give Steve gem 3", "drop Steve", "pickup Alex", "inv Alex");
        assertPrinted(out, "slot 0: DIAMOND x2");
        assertPrinted(out, "on the ground DIAMOND x1");
        // The drop is logged only when the config asks for it.
        assertFalse(new File(dir, "plugins/ExecutableItems/logs").exists());
    }

    @Test
    void inTheFreeEditionAnItemTakenByAClickGetsNoOwner() throws Exception {
        // The command prints %owner_uuid%, so the output shows whether an owner was stored when
        // the item moved.
        item("key", "material: STICK\nstoreItemInfo: true\ncanBeUsedOnlyByTheOwner: true\nactivators:\n  a1:\n"
                + "    option: PLAYER_ALL_CLICK\n    commands: [\"say %player% uses it, owner=%owner_uuid%\"]\n");
        start();
        // Alex has the item's permission, so a use is not refused for that; Steve puts the key in
        // the chest, and Alex clicks it out into hotbar 0.
        List<String> out = run("join Steve op", "join Alex", "perm Alex ei.item.key", "open Steve chest", "ei give Steve key",
                "click Steve 54", "click Steve 0", "close Steve", "open Alex chest", "click Alex 0", "click Alex 54", "close Alex",
                "use Alex left");
        // The placeholder stays unreplaced, so no owner was set.
        assertPrinted(out, "[Server] Alex uses it, owner=%owner_uuid%");
    }

    @Test
    void anItemEnteringTheInventoryByAClickFiresItsActivatorOnce() throws Exception {
        item("gem", "material: DIAMOND\nusage: -1\nactivators:\n  a1:\n    option: EI_ENTER_IN_THE_PLAYER_INVENTORY\n"
                + "    commands: [\"say %player% got it in %slot%\"]\n");
        start();
        // Click 54 lifts the gem and click 0 puts it in the chest, which is no entry; the
        // shift-click on chest slot 0 brings it back, the one entry.
        List<String> out = run("join Steve op", "ei give Steve gem", "open Steve chest", "click Steve 54", "click Steve 0",
                "click Steve 0 shift", "inv Steve");
        assertEquals(1, count(out, "[Steve] [Server] Steve got it"), out.toString());
        assertPrinted(out, "slot 0: DIAMOND x1");
        // Two picked up merge into the stack of slot 0, and say so.
        out = run("close Steve", "ei give Steve gem", "drop Steve", "ei give Steve gem", "pickup Steve", "inv Steve");
        // Each of the two pickups fires once, both at slot 0, where they merge with the gem
        // already there: 1 + 1 + 1 = 3.
        assertEquals(2, count(out, "[Steve] [Server] Steve got it in 0"), out.toString());
        assertPrinted(out, "slot 0: DIAMOND x3");
    }

    @Test
    void aNumberKeyOrTheOffhandKeyFiresTheEnterActivatorWithTheSlotTheItemGoesTo() throws Exception {
        // Slot 0 is not among the listed slots, so an entry into slot 0 fires nothing.
        item("gem", "material: DIAMOND\nusage: -1\nactivators:\n  a1:\n    option: EI_ENTER_IN_THE_PLAYER_INVENTORY\n"
                + "    detailedSlots:\n      slots: [-1, 9, 40]\n    commands: [\"say %player% got it in %slot%\"]\n");
        start();
        // Hotbar 0 to slot 9 (raw 5), then slot 9 (raw 27 with a chest open) to the off hand, then the off hand into the chest.
        List<String> out = run("join Steve op", "ei give Steve gem", "click Steve 5 key 0", "open Steve chest",
                "click Steve 27 offhand", "click Steve 0 offhand", "inv Steve");
        // Fired by the number-key move into slot 9.
        assertPrinted(out, "[Steve] [Server] Steve got it in 9");
        // Fired by the offhand key moving the gem into slot 40.
        assertPrinted(out, "[Steve] [Server] Steve got it in 40");
        assertNone(out, "got it in 0");
        // The offhand key on chest slot 0 swaps the gem into the chest.
        assertPrinted(out, "top 0: DIAMOND x1");
    }

    @Test
    void anItemLeavingTheInventoryFiresItsActivator() throws Exception {
        item("gem", "material: DIAMOND\nusage: -1\nactivators:\n  a1:\n    option: EI_LEAVE_THE_PLAYER_INVENTORY\n"
                + "    commands: [\"say %player% lost it\"]\n");
        // The charm has no usage line and a right-click activator a2 with no commands, so one use
        // consumes it.
        item("charm", "material: EMERALD\nactivators:\n  a1:\n    option: EI_LEAVE_THE_PLAYER_INVENTORY\n"
                + "    commands: [\"say %player% lost the charm\"]\n  a2:\n    option: PLAYER_ALL_CLICK\n    detailedClick: RIGHT\n");
        start();
        // Placed into a chest by a click, taken back, shift-clicked into it, taken back, dropped, lost at the death.
        List<String> out = run("join Steve op", "ei give Steve gem", "open Steve chest", "click Steve 54", "click Steve 0",
                "click Steve 0 shift", "click Steve 54 shift", "click Steve 0 shift", "close Steve", "drop Steve", "ei give Steve gem", "die Steve");
        // Four leaves: placed by click, shift-clicked in, dropped, and lost at death; taking it
        // back from the chest fires nothing.
        assertEquals(4, count(out, "[Steve] [Server] Steve lost it"), out.toString());
        // Used up: its own leave activator, which uses it up again, fires once.
        out = run("respawn Steve", "ei give Steve charm", "use Steve right", "inv Steve");
        // The last use removes the charm; its leave activator fires once and does not fire again.
        assertEquals(1, count(out, "[Steve] [Server] Steve lost the charm"), out.toString());
        // No emerald is left anywhere in the output.
        assertNone(out, "EMERALD");
    }

    @Test
    void anItemIsGivenOnAPlayersFirstJoinOnly() throws Exception {
        // The flag and the amount sit under their own giveFirstJoin key.
        item("gem", "material: DIAMOND\ngiveFirstJoin:\n  giveFirstJoin: true\n  giveFirstJoinAmount: 2\n");
        item("rock", "material: STONE\n");
        start();
        // The rock has no first-join giving, so only two gems arrive.
        List<String> out = run("join Steve", "inv Steve");
        assertPrinted(out, "slot 0: DIAMOND x2");
        assertNone(out, "STONE");
        server.stop();
        // The restart keeps the same folder, so Steve's first join is still on record and the next
        // join gives nothing.
        start();
        assertNone(run("join Steve", "inv Steve"), "DIAMOND");
    }
}
