package com.solviren.score;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

/** Starts SCore in the stand-in server, in a new folder for each test, and drives it by console lines. */
public abstract class ServerTest {

    /** The plugin files the server loads. */
    private static final List<File> PLUGINS = List.of(new File("target/classes"));

    @TempDir
    protected File dir;
    protected StandIn server;

    @BeforeEach
    void startServer() throws Exception {
        beforeStart();
        server = StandIn.start(dir, PLUGINS, System.out);
    }

    /** Writes the files the server should find at its start (in the test's folder). */
    protected void beforeStart() throws Exception {
    }

    /** Writes a file of the server's folder, e.g. plugins/SCore/config.yml. */
    protected void write(String path, String text) throws IOException {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.writeString(f.toPath(), text);
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Runs the console lines one after the other and returns what they printed. */
    protected List<String> run(String... lines) {
        server.output();
        for (String line : lines) {
            server.console(line);
        }
        return server.output();
    }

    /** Stops the server and starts it again in the same folder, as a restart of the host does. */
    protected void restart() {
        server.stop();
        server = StandIn.start(dir, PLUGINS, System.out);
    }

    protected static void assertPrinted(List<String> out, String part) {
        assertTrue(out.stream().anyMatch(l -> l.contains(part)), "expected a line with \"" + part + "\" in " + out);
    }
}
