/*
 * Tests the modification commands on items in a player's slots. Before each test Steve is given a
 * wand in slot 0, with usage 3 and two variables, and a plain apple in slot 1. The set form
 * replaces a usage or variable, and the modification form adds a signed amount.
 * console-modification does the same for a named player. Results are read from the confirmation
 * lines and from the lore printed by inv.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ModificationTest extends EIServerTest {

    @BeforeEach
    void wand() throws Exception {
        // The lore shows charges through %var_charges%, so a changed variable is visible in the
        // inventory line.
        item("wand", "name: \"&dWand\"\nlore: [\"&7Charges: %var_charges%\"]\nmaterial: STICK\nusage: 3\nusageLimit: 5\n"
                + "variables:\n  charges:\n    type: NUMBER\n    default: 0\n  owner:\n    default: nobody\n");
        item("apple", "material: APPLE");
        start();
        run("join Steve op", "ei give Steve wand", "ei give Steve apple");
    }

    @Test
    void setAndAddUsage() {
        // The Free edition keeps usageLimit at -1 (no limit), so 7 is not capped at 5.
        assertPrinted(run("as Steve ei modification set usage 0 7", "inv Steve"), "slot 0: STICK x1 \"Wand\" | Charges: 0 | Usage: 7");
        // Usage 7 with -2 added gives 5.
        List<String> out = run("as Steve ei modification modification usage 0 -2", "inv Steve");
        assertPrinted(out, "[Steve] ExecutableItems The usage of the item in the slot 0 has been updated to 5 !");
        assertPrinted(out, "| Usage: 5");
    }

    @Test
    void setAndModifyVariable() {
        // Set to 10, then +2: 10 + 2 = 12.
        List<String> out = run("as Steve ei modification set variable 0 charges 10", "as Steve ei modification modification variable 0 charges 2", "inv Steve");
        assertPrinted(out, "The variable charges of the item in the slot 0 has been updated to 12 !");
        assertPrinted(out, "\"Wand\" | Charges: 12 | Usage: 3");
    }

    @Test
    void consoleFormOnAnotherPlayer() {
        // The console form names the player before the slot.
        List<String> out = run("join Alex", "ei give Alex wand", "ei console-modification set usage Alex 0 4", "inv Alex");
        assertPrinted(out, "ExecutableItems The usage of the item in the slot 0 has been updated to 4 !");
        assertPrinted(out, "inv Alex: slot 0: STICK x1 \"Wand\" | Charges: 0 | Usage: 4");
    }

    @Test
    void wrongSlotOrVariableAnswersTheCommandsError() {
        // Slot 5 is empty, the wand has no variable nope, and Bob is not online.
        List<String> out = run("as Steve ei modification set usage 5 1", "as Steve ei modification set variable 0 nope 1",
                "ei console-modification set usage Bob 0 4");
        assertPrinted(out, "[Steve] The item in the slot 5 is not an executable item ! Try again.");
        assertPrinted(out, "[Steve] The item in the slot 0 has no variable nope that takes 1 ! Try again.");
        // The console's error line keeps its raw &c code.
        assertPrinted(out, "[SEVERE] &cThe player is not online !");
    }

    @Test
    void debugModeOnAndOff() {
        // The console's toggle and Steve's are each their own.
        assertEquals(List.of("Debug mode on", "[Steve] Debug mode on", "Debug mode off", "[Steve] Debug mode off"),
                run("ei debug", "as Steve ei debug", "ei debug", "as Steve ei debug"));
    }

    @Test
    void hiddenUsageIsReadFromTheItemsData() {
        // Without a usage the item has one hidden use, kept in its data rather than its lore.
        List<String> out = run("as Steve ei modification set usage 1 7", "as Steve ei modification modification usage 1 1", "inv Steve");
        assertPrinted(out, "has been updated to 8 !");
        assertPrinted(out, "slot 1: APPLE x1");
        assertFalse(out.stream().anyMatch(l -> l.contains("APPLE") && l.contains("Usage")));
    }
}
