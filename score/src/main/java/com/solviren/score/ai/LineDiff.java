package com.solviren.score.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A compact line diff of two texts ({@code -} before / {@code +} after / space for context), capped so a
 * huge whole-block replacement can't produce a huge response.
 */
public final class LineDiff {

    public static final class Line {
        public final char kind; // ' ', '-', '+', '…' (a folded run of lines)
        public final String text;
        Line(char kind, String text) { this.kind = kind; this.text = text; }
        @Override public String toString() { return kind + text; }
    }

    public final List<Line> lines;
    /**
     * Counted before folding and truncation, so they cover the whole diff.
     */
    public final int added, removed;
    private LineDiff(List<Line> lines, int added, int removed) {
        this.lines = lines; this.added = added; this.removed = removed;
    }

    /** Largest LCS table (one int per cell) computed; above it the diff is remove-all then add-all. */
    static final long MAX_CELLS = 4_000_000L;

    static String[] split(String s) {
        // Null and "" both give no lines. One trailing newline is dropped, so "x\n" and "x"
        // compare equal.
        if (s == null || s.isEmpty()) return new String[0];
        String n = s.replace("\r\n", "\n");
        if (n.endsWith("\n")) n = n.substring(0, n.length() - 1);
        // The -1 limit keeps empty lines, for example "x\n\n" gives ["x", ""].
        return n.split("\n", -1);
    }

    /** Diffs {@code before} → {@code after}. {@code context} unchanged lines are kept around each change; runs of
     *  unchanged lines further than that collapse to a single {@code …} entry; at most {@code maxLines} entries. */
    public static LineDiff of(String before, String after, int context, int maxLines) {
        String[] a = split(before), b = split(after);
        List<Line> raw = new ArrayList<>();
        // The long cast keeps the product from overflowing int.
        if ((long) a.length * b.length > MAX_CELLS) {
            // Too big for an LCS: show remove-all then add-all.
            for (String s : a) raw.add(new Line('-', s));
            for (String s : b) raw.add(new Line('+', s));
        } else {
        // LCS lengths: l[i][j] = longest common subsequence of a[i..] and b[j..].
        int[][] l = new int[a.length + 1][b.length + 1];
        // Filled from the end. The extra last row and column stay 0 as the base case.
        for (int i = a.length - 1; i >= 0; i--)
            for (int j = b.length - 1; j >= 0; j--)
                l[i][j] = a[i].equals(b[j]) ? l[i + 1][j + 1] + 1 : Math.max(l[i + 1][j], l[i][j + 1]);
        int i = 0, j = 0;
        while (i < a.length || j < b.length) {
            if (i < a.length && j < b.length && a[i].equals(b[j])) { raw.add(new Line(' ', a[i])); i++; j++; }
            else if (i < a.length && (j >= b.length || l[i + 1][j] >= l[i][j + 1])) raw.add(new Line('-', a[i++]));
            else raw.add(new Line('+', b[j++]));
        }
        }
        int added = 0, removed = 0;
        for (Line ln : raw) if (ln.kind == '+') added++; else if (ln.kind == '-') removed++;
        // Mark which unchanged lines to keep (within `context` of a change), then fold the rest into "…" markers.
        boolean[] keep = new boolean[raw.size()];
        // A change at k keeps entries k - context through k + context, clipped to the list.
        for (int k = 0; k < raw.size(); k++) if (raw.get(k).kind != ' ') {
            for (int c = Math.max(0, k - context); c <= Math.min(raw.size() - 1, k + context); c++) keep[c] = true;
        }
        List<Line> out = new ArrayList<>();
        int folded = 0;
        for (int k = 0; k < raw.size(); k++) {
            if (keep[k]) {
                // A fold marker's text is the number of lines it hides.
                if (folded > 0) out.add(new Line('…', String.valueOf(folded)));
                folded = 0; out.add(raw.get(k));
            } else folded++;
        }
        // With no change nothing is kept, so identical texts give an empty list with no marker.
        if (folded > 0 && !out.isEmpty()) out.add(new Line('…', String.valueOf(folded)));
        // Keeps maxLines - 1 entries plus a marker counting the hidden entries: 50 entries with
        // maxLines 40 gives 39 and "11". maxLines must be at least 1.
        if (out.size() > maxLines) {
            int hidden = out.size() - (maxLines - 1);
            out = new ArrayList<>(out.subList(0, maxLines - 1));
            out.add(new Line('…', String.valueOf(hidden)));
        }
        return new LineDiff(Collections.unmodifiableList(out), added, removed);
    }
}
