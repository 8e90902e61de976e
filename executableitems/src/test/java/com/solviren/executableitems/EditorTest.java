/*
 * Checks the in-game item editor by clicking slots of its inventories and typing values in chat,
 * then reading the printed inventory and the item file. Before each test the sword file is written
 * with glow removed, an nbt map and an activator with a cooldown on another item; the server is
 * then started and Steve opens the editor list. Edits stay in the editor until Save writes the
 * file. Back leaves without saving, and Reset returns to the last saved state. file() rereads the
 * YAML so a test can compare it before and after.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The editor: item 0 of the list is the sword, whose editor has glow in slot 3, Back 45, Reset 46, Save 53. */
class EditorTest extends EIServerTest {

    @BeforeEach
    void sword() throws Exception {
        // With glow removed it reads false, so clicking slot 3 turns it on; the nbt map and the
        // nested cooldown check that a save keeps both.
        item("weapons/sword", ItemsTest.SWORD.replace("glow: true\n", "") + "nbt: {tag: 1}\n"
                + "activators:\n  a1:\n    otherEICooldowns:\n      cd1:\n        executableItem: sword\n        cooldown: 3\n");
        start();
        run("join Steve op", "as Steve ei editor");
    }

    private String file() throws Exception {
        // Read again at each call, so two calls in one assertion both see the file as it is at
        // that moment.
        return Files.readString(new File(dir, "plugins/ExecutableItems/items/weapons/sword.yml").toPath());
    }

    @Test
    void listsTheItemsWithTheirFolders() {
        // The entry shows the full file path under the test's temporary folder, which is why dir
        // is part of the expected text.
        assertPrinted(run("inv Steve"), "top 0: DIAMOND_SWORD x1 \"sword\" | ID: sword | Path: " + dir + "/plugins/ExecutableItems/items/weapons/sword.yml | Activators:  | - a1");
    }

    @Test
    void itemEditorShowsTheFeaturesAndTheirValues() {
        List<String> out = run("click Steve 0", "inv Steve");
        assertPrinted(out, "open \"Item Editor\"");
        // The configured name is "&6Fire Sword"; the value is shown without its colour code.
        assertPrinted(out, "top 0: NAME_TAG x1 \"Custom name - (name)\" | The custom name of the item | Value: Fire Sword");
        assertPrinted(out, "top 9: BUCKET x1 \"Usage - (usage)\" | Usage of the item | -1 = Infinite | Value: 5");
        assertPrinted(out, "top 53: LIME_STAINED_GLASS_PANE x1 \"✔ Save\"");
    }

    @Test
    void toggleAndTypeThenSave() throws Exception {
        // Opens the sword, toggles glow, clicks the name, types a new name in chat, saves, then
        // gives a fresh copy so the saved item itself is shown.
        List<String> out = run("click Steve 0", "click Steve 3", "click Steve 0", "chat Steve &bIce Sword", "click Steve 53",
                "ei give Steve sword", "inv Steve");
        assertPrinted(out, "[Steve] Type the new value of Custom name in the chat.");
        // The editor takes the typed line, so it is never broadcast as a chat line from Steve.
        assertFalse(out.stream().anyMatch(l -> l.contains("<Steve>")), "the value is not sent to the chat");
        assertPrinted(out, "[Steve] Saved.");
        assertPrinted(out, "slot 0: DIAMOND_SWORD x1 \"Ice Sword\" (glow) | Burns | Usage: 5");
        // The name is written quoted because a plain YAML scalar cannot begin with &; nbt comes
        // back in block form, showing that the save rewrote the flow map {tag: 1}.
        assertTrue(file().contains("name: '&bIce Sword'") && file().contains("glow: true") && file().contains("nbt:\n  tag: 1"), file());
        // The defaults of the premium options that the save writes are no errors in the free edition.
        assertFalse(out.stream().anyMatch(l -> l.contains("premium")), out.toString());
    }

    @Test
    void backReturnsToTheListWithoutSaving() throws Exception {
        // Kept to compare with the file after Back.
        String before = file();
        assertPrinted(run("click Steve 0", "click Steve 3", "click Steve 45", "inv Steve"), "open \"ExecutableItems\"");
        assertTrue(file().equals(before));
        // Reopening shows glow false, so the toggle made before Back was dropped.
        assertPrinted(run("click Steve 0", "inv Steve"), "\"Item glow - (glow)\" | Item glowing effect | ⚠ It adds an useless enchant | + hide enchants | Value: false");
    }

    @Test
    void otherItemCooldownEditorOpensFromTheActivatorAndSaves() throws Exception {
        // Item editor > Activators > a1 > Other EI Cooldowns > cd1.
        List<String> out = run("click Steve 0", "click Steve 21", "click Steve 0", "click Steve 12", "click Steve 0", "inv Steve");
        // A smaller 27-slot editor, reached through the activator a1 and its list of cooldowns on
        // other items.
        assertPrinted(out, "open \"OtherEICooldown Editor\" (27 slots)");
        assertPrinted(out, "top 2: CLOCK x1 \"Cooldown - (cooldown)\" | In seconds, or ticks | Value: 3");
        // Clicks the cooldown and types 7; slot 26 saves, as the Saved line shows, and slot 18
        // returns to the list of cooldowns.
        out = run("click Steve 2", "chat Steve 7", "click Steve 26", "click Steve 18", "inv Steve");
        assertPrinted(out, "[Steve] Saved.");
        assertPrinted(out, "top 0: CLOCK x1 \"Other EI cooldown - (cd1)\" | A cooldown on another item | Value: executableItem=sword, activators=[], cooldown=7");
        // The save also writes activators: [] though the file had none, so an empty value comes
        // out explicitly.
        assertTrue(file().contains("      cd1:\n        executableItem: sword\n        activators: []\n        cooldown: 7\n"), file());
    }

    @Test
    void wrongValuesPremiumOptionsAndReset() {
        // Usage in slot 9 gets the text abc, slot 4 is a premium option, glow is toggled in slot
        // 3, then Reset in 46.
        List<String> out = run("click Steve 0", "click Steve 9", "chat Steve abc", "click Steve 4", "click Steve 3", "click Steve 46", "inv Steve");
        assertPrinted(out, "[Steve] usage (Item: sword): must be a whole number, not abc");
        assertPrinted(out, "[Steve] This option is only in the premium version.");
        // The rejected abc leaves usage at 5.
        assertPrinted(out, "\"Usage - (usage)\" | Usage of the item | -1 = Infinite | Value: 5");
        assertPrinted(out, "\"Disable stack - (disableStack)\" | Disable the stacking of the item | Value: false");
        // Reset drops the glow toggled since the editor opened.
        assertPrinted(out, "| + hide enchants | Value: false");
    }

    @Test
    void resetAfterASaveReturnsToTheSavedItem() throws Exception {
        // Glow is toggled on and saved, toggled off, then reset: the editor returns to the saved
        // true, not to the state it opened with.
        assertPrinted(run("click Steve 0", "click Steve 3", "click Steve 53", "click Steve 3", "click Steve 46", "inv Steve"), "| + hide enchants | Value: true");
        // Saving again after the reset keeps glow true in the file.
        run("click Steve 53");
        assertTrue(file().contains("glow: true"), file());
    }

    @Test
    void aListTakesALineOrIsEmptied() {
        // A left click takes a line from chat and appends it to the list; a right click on the
        // same slot empties it.
        assertPrinted(run("click Steve 0", "click Steve 1", "chat Steve &7Hot", "inv Steve"), "\"Lore - (lore)\" | The custom lore of the item | Value: [Burns, Hot]");
        assertPrinted(run("click Steve 1 right", "inv Steve"), "\"Lore - (lore)\" | The custom lore of the item | Value: []");
    }
}
