package com.solviren.score;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.StandIn;

class SCoreStartTest {

    @Test
    void enablesAnswersAndDisablesOnStop(@TempDir File dir) {
        StandIn server = StandIn.start(dir, List.of(new File("target/classes")), System.out);
        assertTrue(server.output().contains("SCore 3.9.8 enabled on Paper 1.21.8-R0.1-SNAPSHOT"));
        assertTrue(new File(dir, "plugins/SCore/config.yml").isFile());

        server.console("join Steve op");
        server.console("as Steve score");
        assertTrue(server.output().contains("[Steve] SCore 3.9.8"));

        server.console("stop");
        List<String> out = server.output();
        assertTrue(out.contains("[INFO] [SCore] Disabling SCore v3.9.8"));
        assertTrue(out.contains("SCore disabled"));
    }
}
