/*
 * Checks item loading and the give command. Tests write item files, start the server and match the
 * printed give and inventory lines. The error lines for unreadable YAML and wrong values are
 * checked, along with premium options forced back to their defaults. Also covered: a reload from
 * the hub's Manage panel that picks up an edited item and config, and each refusal of give.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.Test;

class ItemsTest extends EIServerTest {

    /**
     * Shared with EditorTest, which removes the glow line; the name and lore carry colour codes so
     * tests can see them stripped on display.
     */
    static final String SWORD = "name: \"&6Fire Sword\"\nlore: [\"&7Burns\"]\nmaterial: DIAMOND_SWORD\nglow: true\nusage: 5\n";

    @Test
    void loadedItemsAreGivenAsConfigured() throws Exception {
        item("weapons/sword", SWORD);
        item("apple", "name: \"&aApple\"\nmaterial: APPLE\n");
        start();
        // Gives go to the first free slot, so the sword is in slot 0 and the apple in slot 1.
        List<String> out = run("join Steve op", "ei give Steve sword", "ei give Steve apple", "inv Steve");
        assertPrinted(out, "Gave 1 sword to Steve");
        assertPrinted(out, "slot 0: DIAMOND_SWORD x1 \"Fire Sword\" (glow) | Burns | Usage: 5");
        // Without a usage the item has one use, which its lore does not show.
        assertPrinted(out, "slot 1: APPLE x1 \"Apple\"");
        // Checked on every line naming APPLE, not only the slot line.
        assertFalse(out.stream().anyMatch(l -> l.contains("APPLE") && l.contains("Usage")));
    }

    @Test
    void giveAnAmount() throws Exception {
        // No trailing newline, which still loads.
        item("apple", "material: APPLE");
        start();
        assertPrinted(run("join Steve", "ei give Steve apple 2", "inv Steve"), "slot 0: APPLE x2");
    }

    @Test
    void brokenFilesReportTheirErrors() throws Exception {
        // The unclosed quote makes the whole file unreadable, so it is skipped and named by file.
        item("broken", "name: \"&cBroken\nmaterial: [\n");
        // Valid YAML with two bad values, each getting its own error line.
        item("bad", "material: NOT_A_MATERIAL\nusage: abc\n");
        start();
        // Loading happens inside start(), so what it printed is read directly.
        List<String> out = server.output();
        assertPrinted(out, "[SEVERE] [ExecutableItems] Error: couldn't load broken (broken.yml): Invalid YAML");
        assertPrinted(out, "[SEVERE] [ExecutableItems] Error in bad: material (Item: bad): NOT_A_MATERIAL is not a valid Material");
        assertPrinted(out, "Error in bad: usage (Item: bad): must be a whole number, not abc");
        // A file with wrong values still loads, with its defaults.
        assertPrinted(out, "ExecutableItems 1 items loaded");
    }

    @Test
    void premiumOptionsKeepTheirDefaultsInTheFreeEdition() throws Exception {
        item("apple", "material: APPLE\ndisableStack: true\n");
        start();
        assertPrinted(server.output(), "Error in apple: disableStack (Item: apple): this option is only in the premium version");
        // Two apples share one slot because disableStack kept its default.
        assertPrinted(run("join Steve", "ei give Steve apple 2", "inv Steve"), "slot 0: APPLE x2");
    }

    @Test
    void reloadReadsEditedFilesAndConfigAndReplacesTheLoadErrors() throws Exception {
        // Starts with an invalid material so there is a load error for the reload to clear.
        item("weapons/sword", SWORD.replace("DIAMOND_SWORD", "NOT_A_MATERIAL"));
        start();
        // Both files are rewritten after start, so only a reload can pick them up; silentEIGive
        // hides the give message.
        item("weapons/sword", SWORD.replace("Fire", "Ice"));
        file("plugins/ExecutableItems/config.yml", "silentEIGive: true");
        // Reloaded from the hub's Manage panel: its Reload row runs /ei reload at the confirm click.
        List<String> out = run("join Steve op", "as Steve score hub chest", "click Steve 10", "click Steve 10", "inv Steve");
        assertPrinted(out, "LIME_DYE x1 \"Click again to confirm\"");
        assertFalse(out.stream().anyMatch(l -> l.contains("reloaded")), out.toString());
        // The third click confirms the reload.
        out = run("click Steve 10", "ei give Steve sword", "as Steve score hub chest", "inv Steve");
        assertPrinted(out, "ExecutableItems reloaded");
        assertPrinted(out, "slot 0: DIAMOND_SWORD x1 \"Ice Sword\"");
        // silentEIGive was read by the reload, so the give prints no Gave line.
        assertFalse(out.stream().anyMatch(l -> l.contains("Gave")));
        // The hub reopens where it was left, with no load error left.
        assertPrinted(out, "top 13: LIME_DYE x1 \"Load errors (0)\"");
    }

    @Test
    void giveRefusesWhatItCannotDo() throws Exception {
        item("apple", "material: APPLE");
        start();
        // Steve is offline, pear is not an id, none is not a number, Alex lacks the permission,
        // and the console has no player to open an editor for.
        List<String> out = run("join Alex", "ei give Steve apple", "ei give Alex pear", "ei give Alex apple none",
                "as Alex ei give Alex apple", "ei editor");
        assertPrinted(out, "No player Steve is online");
        assertPrinted(out, "No item has the id pear");
        assertPrinted(out, "Invalid amount: none");
        assertPrinted(out, "[Alex] You don't have the permission to do that!");
        assertPrinted(out, "ExecutableItems: /ei give PLAYER ID [AMOUNT]");
        // None of the refused gives reached Alex.
        assertFalse(run("inv Alex").stream().anyMatch(l -> l.contains("APPLE")));
    }
}
