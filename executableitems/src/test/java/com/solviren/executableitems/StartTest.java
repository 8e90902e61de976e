/*
 * Tests how ExecutableItems starts on a server beside SCore, using the helpers of EIServerTest.
 * Each test writes item and config files under the server folder, calls start(), then checks the
 * console lines and the files left behind. The cases covered are the loaded item count, the
 * pruning and disabling of backups, a refusal to run beside another SCore version, and the free
 * edition's item cap.
 */
package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class StartTest extends EIServerTest {

    @Test
    void startsBesideSCoreAndSaysHowManyItemsItLoaded() throws Exception {
        item("sword", "material: DIAMOND_SWORD");
        // An item in a subfolder counts too, so two items are expected.
        item("food/apple", "material: APPLE");
        start();
        List<String> out = server.output();
        assertPrinted(out, "SCore 3.9.8 enabled");
        assertPrinted(out, "ExecutableItems 2 items loaded");
        assertTrue(new File(dir, "plugins/ExecutableItems/messages.yml").isFile());
    }

    @Test
    void deletesBackupsOlderThanTheConfiguredDays() throws Exception {
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy_MM_dd-HH_mm_ss");
        // Backup folders are named by their timestamp; with a limit of 3 days, the 4-day-old
        // folder must go and the 2-day-old one must stay.
        String old = "plugins/ExecutableItems/backups/" + LocalDateTime.now().minusDays(4).format(f);
        String recent = "plugins/ExecutableItems/backups/" + LocalDateTime.now().minusDays(2).format(f);
        file(old + "/sword.yml", "material: STONE");
        file(recent + "/sword.yml", "material: STONE");
        file("plugins/ExecutableItems/config.yml", "deleteBackupsAfterDays: 3");
        item("sword", "material: STONE");
        start();
        assertFalse(new File(dir, old).exists());
        assertTrue(new File(dir, recent + "/sword.yml").isFile());
        // This start's own backup of the item files.
        try (Stream<Path> s = Files.list(new File(dir, "plugins/ExecutableItems/backups").toPath())) {
            // The two entries are the kept 2-day folder and this start's backup.
            assertTrue(s.count() == 2);
        }
    }

    @Test
    void makesNoBackupWhenDisabled() throws Exception {
        file("plugins/ExecutableItems/config.yml", "disableBackup: true");
        item("sword", "material: STONE");
        start();
        assertFalse(new File(dir, "plugins/ExecutableItems/backups").exists());
    }

    @Test
    void disablesItselfBesideAnSCoreOfAnotherVersion() throws Exception {
        // The SCore classes are copied so that editing plugin.yml leaves the shared folder
        // untouched for the other tests.
        File copy = new File(dir, "score-classes");
        try (Stream<Path> s = Files.walk(score.toPath())) {
            for (Path p : (Iterable<Path>) s::iterator) {
                Path to = copy.toPath().resolve(score.toPath().relativize(p));
                if (Files.isDirectory(p)) Files.createDirectories(to); else Files.copy(p, to);
            }
        }
        Path yml = copy.toPath().resolve("plugin.yml");
        Files.writeString(yml, Files.readString(yml).replace("version: 3.9.8", "version: 3.7.0"));
        score = copy;
        start();
        List<String> out = server.output();
        assertPrinted(out, "[ExecutableItems] To make this version of EI work you need to update SCore !");
        assertPrinted(out, "Disabling ExecutableItems");
        // The plugin disables itself before loading any item, so no count is printed.
        assertFalse(out.stream().anyMatch(l -> l.contains("items loaded")));
    }

    @Test
    void theFreeEditionLoadsTwentyFiveItems() throws Exception {
        // Indices 10 to 35 give 26 items, one over the cap of 25, and item35 is the one reported
        // as not loaded.
        for (int i = 10; i < 36; i++) {
            item("item" + i, "material: STONE");
        }
        start();
        List<String> out = server.output();
        assertPrinted(out, "Error: the free version loads 25 items at most, item35 is not loaded");
        assertPrinted(out, "ExecutableItems 25 items loaded");
    }
}
