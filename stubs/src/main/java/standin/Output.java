// Part of the stand-in server: everything the server prints (log lines, console replies, what a
// player is sent) goes through here, to standard output and to a list a test can read.
package standin;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class Output {

    private final PrintStream out;
    private final List<String> lines = new ArrayList<>();

    public Output(PrintStream out) {
        this.out = out;
    }

    /** Strips the § colour codes, which a terminal does not show. */
    public static String plain(String s) {
        return s == null ? "null" : s.replaceAll("§[0-9a-fk-orA-FK-ORxX]", "");
    }

    public void print(String line) {
        String p = plain(line);
        synchronized (lines) {
            lines.add(p);
            lines.notifyAll();
        }
        out.println(p);
        out.flush();
    }

    /** Returns and forgets the lines printed since the last call. */
    public List<String> take() {
        synchronized (lines) {
            List<String> copy = new ArrayList<>(lines);
            lines.clear();
            return copy;
        }
    }

    /** Waits until a printed line contains the text, up to the timeout; returns that line or null. */
    public String await(String text, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (lines) {
            while (true) {
                for (String l : lines) {
                    if (l.contains(text)) {
                        return l;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                lines.wait(left);
            }
        }
    }

    public Handler handler() {
        return new Handler() {
            @Override
            public void publish(LogRecord r) {
                String msg = r.getMessage();
                if (r.getThrown() != null) {
                    msg += " " + r.getThrown();
                }
                print("[" + (r.getLevel() == Level.INFO ? "INFO" : r.getLevel().getName()) + "] " + msg);
                if (r.getThrown() != null && r.getLevel().intValue() >= Level.SEVERE.intValue()) {
                    r.getThrown().printStackTrace(out);
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
    }
}
