package com.solviren.score.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The AI answers in <b>Markdown</b>. A raw <code>**word**</code> or
 * <code>### heading</code> in a chat line is visible noise: the markers are
 * stripped where they only hinder reading, and the code blocks are separated
 * from the prose (they must stay intact).
 */
public final class AiAnswer {

    /** A fenced code block taken out of the answer, with its language. */
    public static final class Code {
        public final String language;
        public final String text;

        Code(String language, String text) {
            this.language = language;
            this.text = text;
        }
    }

    /** A clickable URL already pulled out of the prose. */
    public static final class Link {
        public final String label;
        public final String url;

        Link(String label, String url) {
            this.label = label;
            this.url = url;
        }
    }

    public final List<String> paragraphs = new ArrayList<>();
    public final List<Code> codes = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();

    /**
     * The lazy (.*?) ends each block at the first closing fence. The language may only be letters,
     * digits, _ or -. A fence with no closing ``` is not matched and stays in the prose as it is.
     */
    private static final Pattern FENCE = Pattern.compile(
            "```([a-zA-Z0-9_-]*)\\s*\\n(.*?)```", Pattern.DOTALL);
    /**
     * Only http and https targets count, and the label must be 1 to 80 characters with no ']'
     * inside. Anything else stays in the text untouched.
     */
    private static final Pattern MD_LINK = Pattern.compile(
            "\\[([^\\]]{1,80})\\]\\((https?://[^\\s)]+)\\)");
    /**
     * The lookbehind skips a URL that directly follows '(' or '['. The URL ends at whitespace,
     * ')', ']', '>' or a quote.
     */
    private static final Pattern URL = Pattern.compile(
            "(?<![(\\[])https?://[^\\s)\\]>\"']+");

    /** Splits an answer in three: prose, code (kept intact), links. */
    public static AiAnswer parse(String markdown) {
        AiAnswer answer = new AiAnswer();
        // A null answer gives an empty answer: no paragraphs, codes or links.
        if (markdown == null) {
            return answer;
        }

        // 1) The fences come out first: nothing that follows touches their
        //    content, and this is the part that must never be corrupted.
        StringBuilder rest = new StringBuilder();
        Matcher found = FENCE.matcher(markdown);
        int last = 0;
        int number = 0;
        while (found.find()) {
            rest.append(markdown, last, found.start());
            number++;
            // An empty language becomes "text", and others are lowercased. Only the trailing
            // whitespace of the code is trimmed, so its indentation survives.
            answer.codes.add(new Code(
                    found.group(1).isEmpty() ? "text" : found.group(1).toLowerCase(),
                    found.group(2).replaceAll("\\s+$", "")));
            // The number marks <em>where</em> the config was, in the prose.
            rest.append("\n[config ").append(number).append("]\n");
            last = found.end();
        }
        rest.append(markdown.substring(last));

        String text = rest.toString();

        // 2) The markdown links leave with their label. [doc](url) must not put
        //    its address in the middle of a sentence.
        Matcher md = MD_LINK.matcher(text);
        StringBuffer noLinks = new StringBuffer();
        while (md.find()) {
            answer.addLink(md.group(1), md.group(2));
            md.appendReplacement(noLinks, Matcher.quoteReplacement(md.group(1)));
        }
        md.appendTail(noLinks);
        text = noLinks.toString();

        // 3) Bare URLs are collected as links too; they stay in the text.
        Matcher bare = URL.matcher(text);
        while (bare.find()) {
            String url = bare.group().replaceAll("[.,;:]+$", "");
            answer.addLink(shortLabel(url), url);
        }

        // 4) Prose: blank-line separated, markers stripped on the way.
        for (String block : text.split("\\n\\s*\\n")) {
            String cleaned = clean(block);
            if (!cleaned.isEmpty()) {
                answer.paragraphs.add(cleaned);
            }
        }
        return answer;
    }

    /**
     * Links are kept unique by exact URL, and the first label seen wins. A markdown link therefore
     * beats a later bare copy of the same URL.
     */
    private void addLink(String label, String url) {
        for (Link known : this.links) {
            if (known.url.equals(url)) {
                return;
            }
        }
        this.links.add(new Link(label, url));
    }

    static String shortLabel(String url) {
        String label = url.replaceFirst("^https?://(www\\.)?", "");
        int query = label.indexOf('?');
        // The test is > 0, not >= 0, so a '?' at index 0 is left in place.
        if (query > 0) {
            label = label.substring(0, query);
        }
        // The result never exceeds 40 characters: 39 characters plus the ellipsis.
        return label.length() > 40 ? label.substring(0, 39) + "…" : label;
    }

    /** Strips the Markdown markers that only add noise once alone on a line. */
    static String clean(String block) {
        StringBuilder out = new StringBuilder();
        for (String raw : block.split("\\n")) {
            String line = raw.replaceAll("\\s+$", "");
            // Empty lines are dropped, so a paragraph never holds a blank line.
            if (line.trim().isEmpty()) {
                continue;
            }
            // "### Title" becomes "Title": the # are not readable.
            line = line.replaceFirst("^\\s{0,3}#{1,6}\\s+", "");
            // A list keeps its bullet, as a character: same meaning, quieter.
            line = line.replaceFirst("^(\\s*)[-*+]\\s+", "$1• ");
            // Bold/italic: only the markers disappear, never the letters.
            line = line.replaceAll("\\*\\*(.+?)\\*\\*", "$1")
                    .replaceAll("__(.+?)__", "$1");
            // Single-star italic only where neither star touches a word character or another star.
            // "a*b*c" and "2 * 3 * 4" keep their stars.
            line = line.replaceAll("(?<![*\\w])\\*(?!\\s)(.+?)(?<!\\s)\\*(?![*\\w])", "$1");
            // Inline code loses its backticks.
            line = line.replaceAll("`([^`]+)`", "$1");
            if (out.length() > 0) {
                out.append('\n');
            }
            out.append(line);
        }
        return out.toString().trim();
    }
}
