/*
 * Checks one full plugin life cycle in a started server: the enable line and the written
 * config.yml, a joined op's /score reply, then the disable lines printed on stop.
 */
package com.solviren.score;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.jupiter.api.Test;

class SCoreStartTest extends ServerTest {

    @Test
    void enablesAnswersAndDisablesOnStop() {
        assertPrinted(server.output(), "SCore 3.9.8 enabled on Paper 1.21.8-R0.1-SNAPSHOT");
        assertTrue(new File(dir, "plugins/SCore/config.yml").isFile());

        assertPrinted(run("join Steve op", "as Steve score"), "[Steve] SCore 3.9.8");

        List<String> out = run("stop");
        assertPrinted(out, "[INFO] [SCore] Disabling SCore v3.9.8");
        assertPrinted(out, "SCore disabled");
    }
}
