/*
 * Builds the chat panel's line list from parallel question and answer lists, wrapping text to a
 * pixel width measured by TextMetrics. The of method walks exchanges by index and parses each
 * available answer with AiAnswer.parse into paragraphs and code blocks. Wrapping for questions and
 * prose goes through wrap, while code lines are cut with TextMetrics.fit. A question with no
 * answer yet at its index gets the thinking text instead.
 */
package com.solviren.score.hub;

import com.solviren.score.ai.AiAnswer;
import com.solviren.score.screen.internal.display.TextMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a conversation into the flat list of display lines the chat panel
 * scrolls through: each question ("» ") followed by its answer, with a blank
 * line between exchanges. A "[config N]" paragraph is replaced by the lines of
 * the answer's N-th code block.
 */
final class ConversationLines {

    /**
     * Every Line built by of carries the loop index of its question, including the blank separator
     * line and all answer lines.
     */
    static final class Line {
        /** Legacy-colored text. */
        final String text;
        /** 0-based question this line belongs to. */
        final int exchange;
        Line(String text, int exchange) {
            this.text = text;
            this.exchange = exchange;
        }
    }

    /**
     * Matches a whole trimmed paragraph such as "[config 2]" and captures its digits; the
     * unescaped closing bracket is a literal in Java regex.
     */
    private static final Pattern CONFIG = Pattern.compile("^\\[config (\\d+)]$");

    private ConversationLines() {
    }

    /**
     * Questions and answers are matched by index, and answers may be shorter. The thinking text
     * goes unwrapped and uncolored under each question past answers.size(), so every pending
     * question gets the same line.
     */
    static List<Line> of(List<String> questions, List<String> answers, String thinking, int maxPx) {
        List<Line> out = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            if (i > 0) {
                // The blank separator carries the index of the exchange that follows it, not the
                // one before.
                out.add(new Line("", i)); // breathing room between exchanges
            }

            // Question
            List<String> q = wrap(questions.get(i), maxPx - TextMetrics.width("» "));
            for (int k = 0; k < q.size(); k++) {
                out.add(new Line("§b" + (k == 0 ? "» " : "  ") + q.get(k), i));
            }

            if (i < answers.size()) {
                AiAnswer a = AiAnswer.parse(answers.get(i));
                for (String para : a.paragraphs) {
                    Matcher m = CONFIG.matcher(para.trim());
                    if (m.matches()) {
                        // Digits too long for an int make parseInt throw NumberFormatException.
                        int n = Integer.parseInt(m.group(1));
                        // N is 1-based; an out-of-range reference such as "[config 3]" with two
                        // code blocks adds no lines at all.
                        if (n >= 1 && n <= a.codes.size()) {
                            for (String code : a.codes.get(n - 1).text.split("\n")) {
                                // Code lines are not wrapped but cut to maxPx - 2, and each tab
                                // becomes one space.
                                out.add(new Line("§7" + TextMetrics.fit(code.replace('\t', ' '),
                                        maxPx - 2), i));
                            }
                        }
                    } else {
                        // Hard line breaks are kept by splitting first, so each source line wraps
                        // on its own.
                        for (String raw : para.split("\n")) {
                            for (String l : wrap(raw, maxPx)) {
                                out.add(new Line("§f" + l, i));
                            }
                        }
                    }
                }
            } else if (thinking != null) {
                out.add(new Line(thinking, i));
            }
        }
        return out;
    }

    /** Greedy word wrap in pixels; an over-long word is forcibly split. */
    static List<String> wrap(String text, int maxPx) {
        List<String> lines = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        // Runs of spaces collapse; splitting an empty trimmed text yields one empty word, which is
        // skipped.
        for (String word : text.trim().split(" +")) {
            if (word.isEmpty()) {
                continue;
            }
            // The candidate is the current line plus this word; if it fits it replaces the current
            // line.
            String next = cur.length() == 0 ? word : cur + " " + word;
            if (TextMetrics.width(next) <= maxPx) {
                cur.setLength(0);
                cur.append(next);
                continue;
            }
            if (cur.length() > 0) {
                lines.add(cur.toString());
            }
            cur.setLength(0);
            String w = word;
            // Forced split: k shrinks until the prefix fits, but never below one character, so a
            // single glyph wider than maxPx still makes progress. If four characters fit,
            // "abcdefghij" emits "abcd" and "efgh", and "ij" stays current.
            while (TextMetrics.width(w) > maxPx && w.length() > 1) {
                int k = w.length();
                while (k > 1 && TextMetrics.width(w.substring(0, k)) > maxPx) {
                    k--;
                }
                lines.add(w.substring(0, k));
                w = w.substring(k);
            }
            // The leftover piece starts the current line and can take following words.
            cur.append(w);
        }
        if (cur.length() > 0) {
            lines.add(cur.toString());
        }
        // An empty or blank text still yields one empty line, so a blank question keeps its "» "
        // line.
        if (lines.isEmpty()) {
            lines.add("");
        }
        return lines;
    }
}
