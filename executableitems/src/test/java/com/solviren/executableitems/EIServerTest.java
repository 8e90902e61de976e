package com.solviren.executableitems;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/**
 * Starts SCore and ExecutableItems in the stand-in server, in a new folder for each test: a test
 * writes its files into the folder, calls {@link #start()}, then drives the server by console lines.
 */
public abstract class EIServerTest {

    @TempDir
    protected File dir;
    protected StandIn server;
    protected File score = new File("../score/target/classes");

    protected void start() {
        server = StandIn.start(dir, List.of(score, new File("target/classes")), System.out);
    }

    @AfterEach
    void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /** Writes a file of the server folder, e.g. "plugins/ExecutableItems/config.yml". */
    protected void file(String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Writes an item file: the path under items/ without ".yml", e.g. "weapons/sword". */
    protected void item(String path, String yaml) throws IOException {
        file("plugins/ExecutableItems/items/" + path + ".yml", yaml);
    }

    /** Runs the console lines one after the other and returns what they printed. */
    protected List<String> run(String... lines) {
        server.output();
        for (String line : lines) {
            server.console(line);
        }
        return server.output();
    }

    protected static void assertPrinted(List<String> out, String part) {
        assertTrue(out.stream().anyMatch(l -> l.contains(part)), "expected a line with \"" + part + "\" in " + out);
    }
}
