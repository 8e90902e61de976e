package com.solviren.score.screen.internal.display;

/**
 * Widths of text in the pixels of the game's default font, as a text display draws it: each
 * character's advance includes the one-pixel gap after it. Texts carry '§' codes, which take
 * no room; bold adds a pixel to each character.
 */
public final class TextMetrics {

    /** The characters whose advance is the index, for those that differ from the usual 6 pixels. */
    private static final String[] BY_ADVANCE = {"", "", "!',.:;i|", "`l", " \"()*I[]t{}", "<>fk", "", "@~"};

    private TextMetrics() {
    }

    private static int advance(char c) {
        for (int a = 0; a < BY_ADVANCE.length; a++) {
            if (BY_ADVANCE[a].indexOf(c) >= 0) {
                return a;
            }
        }
        return 6;
    }

    /** The width in pixels; '§' codes count nothing, bold ('§l' until a colour or '§r') one more per character. */
    public static int width(String s) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00A7' && i + 1 < s.length()) {
                bold = code(s.charAt(++i), bold);
                continue;
            }
            w += advance(c) + (bold ? 1 : 0);
        }
        return w;
    }

    /** Whether text is bold after the code: a colour or reset ends bold, '§l' starts it. */
    private static boolean code(char c, boolean bold) {
        char k = Character.toLowerCase(c);
        if (k == 'l') {
            return true;
        }
        return bold && !(k == 'r' || k == 'x' || "0123456789abcdef".indexOf(k) >= 0);
    }

    /**
     * The longest start of the text that fits in {@code maxPx}; codes are never cut in half, and
     * those in front of the kept characters stay.
     */
    public static String fit(String s, int maxPx) {
        int w = 0;
        boolean bold = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\u00A7' && i + 1 < s.length()) {
                bold = code(s.charAt(++i), bold);
                continue;
            }
            w += advance(c) + (bold ? 1 : 0);
            if (w > maxPx) {
                return s.substring(0, i);
            }
        }
        return s;
    }

    /** The text without its '§' codes. */
    public static String strip(String s) {
        return s.replaceAll("\u00A7.", "");
    }
}
