// The stand-in server's start: java -jar stubs-1.0-server.jar [--dir FOLDER] PLUGIN.jar...
// then console lines on standard input (a server command, or a verb such as "join Steve op").
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(".");
        List<File> plugins = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--dir")) {
                folder = new File(args[++i]);
            } else {
                plugins.add(new File(args[i]));
            }
        }
        StandIn server = StandIn.start(folder, plugins, System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !server.isStopped() && (line = in.readLine()) != null; ) {
            try {
                server.console(line);
            } catch (RuntimeException e) {
                System.out.println("Error: " + e.getMessage());
            }
        }
        // The end of the input stops the server as "stop" does.
        server.stop();
        System.exit(0);
    }
}
