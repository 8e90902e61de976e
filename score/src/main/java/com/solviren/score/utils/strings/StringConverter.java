package com.solviren.score.utils.strings;

/**
 * Colour codes: texts are written with '&amp;' codes in files and messages, and sent with '§'.
 */
public final class StringConverter {

    private StringConverter() {
    }

    /** Turns "&amp;a" style codes (and "&amp;#RRGGBB" hex colours) into the '§' codes players see. */
    public static String coloredString(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '&' && i + 7 < s.length() && s.charAt(i + 1) == '#' && s.substring(i + 2, i + 8).matches("[0-9a-fA-F]{6}")) {
                sb.append("§x");
                for (char h : s.substring(i + 2, i + 8).toCharArray()) {
                    sb.append('§').append(h);
                }
                i += 7;
            } else if (c == '&' && i + 1 < s.length() && "0123456789abcdefklmnorABCDEFKLMNOR".indexOf(s.charAt(i + 1)) >= 0) {
                sb.append('§');
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** Fills a message's %player%, %item%, %quantity% and %time%. */
    public static String replaceVariable(String s, String player, String item, String quantity, int time) {
        return s.replace("%player%", player).replace("%item%", item).replace("%quantity%", quantity)
                .replace("%time%", String.valueOf(time));
    }

    /** The reverse of {@link #coloredString}: '§' codes back to '&amp;'. */
    public static String decoloredString(String s) {
        return s == null ? null : s.replace('§', '&');
    }
}
