package com.solviren.score.languages.messages;

import com.solviren.score.SCore;
import com.solviren.score.config.Config;

/**
 * Gives the text of a message ('&amp;' colour codes kept), from the messages.yml of SCore's data
 * folder, where server owners can change them.
 */
public final class TM extends Config {

    private static TM instance;

    private TM() {
        super("messages.yml");
    }

    /** Reads messages.yml, written from the jar's copy on first start. */
    public static void load(SCore plugin) {
        instance = new TM();
        instance.setup(plugin);
    }

    @Override
    public void load() {
        // The texts are read on each call, from the loaded file.
    }

    /** A key the server's file lacks (added by a newer version) takes the jar's text. */
    public static String g(Text text) {
        String s = instance.config.getString(text.name());
        return s == null ? text.name() : s;
    }

    /** A message of several lines, one per element. */
    public static String[] gA(Text text) {
        return g(text).split("\n");
    }
}
