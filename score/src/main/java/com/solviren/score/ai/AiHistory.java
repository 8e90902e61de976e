package com.solviren.score.ai;

import com.solviren.score.SCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Per-admin conversation history for the AI assistant. Persisted on-disk as {@code plugins/SCore/ai-conversations/<uuid>.yml}:
 *
 * <pre>
 * current: ab12cd34        # the conversation being continued (absent = next goes into a new one)
 * conversations:
 *   - key: ab12cd34        # local handle (ours, never the server's id)
 *     conversation: uuid   # the remote conversation id
 *     title: "…"          # first question, truncated
 *     updated: 123456      # epoch millis, for sorting
 *     exchanges: [ {time, question, answer}, … ]   # only the last {@link #KEEP} kept per conversation
 * </pre>
 *
 * Several conversations survive a restart; any of them can be listed and continued.
 */
public final class AiHistory {

    /** One question/answer turn. */
    public static final class Exchange {
        public final String question, answer;
        public final long time;
        Exchange(String question, String answer, long time) {
            this.question = question; this.answer = answer; this.time = time;
        }
    }

    /** The lightweight view {@link #list} returns. */
    public static final class Summary {
        public final String key, title; public final long updated; public final int questions; public final boolean current;
        Summary(String key, String title, long updated, int questions, boolean current) {
            this.key = key; this.title = title; this.updated = updated; this.questions = questions; this.current = current;
        }
    }

    /** One conversation as cached in memory. */
    static final class Conversation {
        /**
         * The key is the first 8 characters of a random UUID. id and title start as "", not null,
         * so the isEmpty checks elsewhere need no null guard.
         */
        String key = UUID.randomUUID().toString().substring(0, 8), id = "", title = "";
        long updated;
        final List<Exchange> exchanges = new ArrayList<>();
    }

    /** All of one admin's conversations + which one is currently continued. */
    static final class Store {
        final List<Conversation> all = new ArrayList<>();
        String current; // the key, null ⇒ the next ask goes into a new conversation
        /**
         * Returns null both when nothing is current and when the stored key names no conversation
         * (for example a hand-edited file), so a stale key acts like "start a new one".
         */
        Conversation current() {
            if (current == null) return null;
            for (Conversation c : all) if (c.key.equals(current)) return c;
            return null;
        }
    }

    /** Keep the last {@code KEEP} exchanges of each conversation. */
    static final int KEEP = 10;
    /** Keep at most {@code MAX_CONVERSATIONS} conversations per admin (oldest first out — the current one stays). */
    static final int MAX_CONVERSATIONS = 20;
    /**
     * Applied per exchange through cut, which appends "…", so a stored text can be one character
     * over these limits.
     */
    static final int MAX_ANSWER = 20000, MAX_QUESTION = 4000;

    /**
     * One Store per admin, loaded lazily on first use. Every mutating method is synchronized on
     * the class and saves at once, so the cache never holds unsaved changes.
     */
    private static final Map<UUID, Store> CACHE = new ConcurrentHashMap<>();

    private AiHistory() {}

    static File folder() {
        return new File(SCore.plugin.getDataFolder(), "ai-conversations");
    }

    private static File file(UUID u) {
        return new File(folder(), u + ".yml");
    }

    /**
     * A missing question or answer becomes the text "null" through String.valueOf. A missing or
     * non-numeric time becomes 0.
     */
    private static List<Exchange> readExchanges(List<Map<?, ?>> list) {
        List<Exchange> out = new ArrayList<>();
        for (Map<?, ?> m : list) {
            Object t = m.get("time");
            out.add(new Exchange(String.valueOf(m.get("question")), String.valueOf(m.get("answer")),
                t instanceof Number ? ((Number) t).longValue() : 0L));
        }
        return out;
    }

    /**
     * Never returns null. A missing file gives an empty store. On a read error the conversations
     * parsed before it are kept and a warning is logged.
     */
    private static Store load(UUID u) {
        Store s = new Store();
        File f = file(u);
        if (!f.isFile()) return s;
        try {
            YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
            if (y.isList("conversations")) {
                for (Map<?, ?> m : y.getMapList("conversations")) {
                    Conversation c = new Conversation();
                    // Without a stored key the entry keeps the random key from the constructor, so
                    // its key changes on every load until it is saved.
                    if (m.get("key") != null) c.key = String.valueOf(m.get("key"));
                    c.id = m.get("conversation") == null ? "" : String.valueOf(m.get("conversation"));
                    c.title = m.get("title") == null ? "" : String.valueOf(m.get("title"));
                    Object up = m.get("updated");
                    c.updated = up instanceof Number ? ((Number) up).longValue() : 0L;
                    Object ex = m.get("exchanges");
                    // An element that is not a map throws here. The catch below then ends the load
                    // with only the earlier conversations.
                    if (ex instanceof List) c.exchanges.addAll(readExchanges((List<Map<?, ?>>) ex));
                    s.all.add(c);
                }
                // This may name a key that is not in the list; current() treats that as no current
                // conversation.
                s.current = y.getString("current", null);
            } else {
                // Legacy single-conversation file: migrate it into one.
                Conversation c = new Conversation();
                c.id = y.getString("conversation", "");
                c.exchanges.addAll(readExchanges(y.getMapList("exchanges")));
                // A legacy file with neither an id nor exchanges yields an empty store and no
                // current conversation.
                if (!c.id.isEmpty() || !c.exchanges.isEmpty()) {
                    c.title = c.exchanges.isEmpty() ? "" : AiHistory.cut(c.exchanges.get(0).question.replace('\n', ' '), 80);
                    c.updated = c.exchanges.isEmpty() ? 0L : c.exchanges.get(c.exchanges.size() - 1).time;
                    s.all.add(c);
                    s.current = c.key;
                }
            }
        } catch (Throwable t) {
            SCore.plugin.getLogger().warning("[SCore AI] could not read the conversations of " + u + ": " + t.getMessage());
        }
        return s;
    }

    private static Store get(UUID u) {
        // load runs at most once per admin until reload() clears the cache, including its file
        // read.
        return CACHE.computeIfAbsent(u, AiHistory::load);
    }

    private static void save(UUID u, Store s) {
        try {
            if (s.all.isEmpty()) { // no conversation left ⇒ don't leave an empty file around
                // If the file cannot be deleted now, it is removed when the JVM exits.
                File f = file(u); if (f.isFile() && !f.delete()) f.deleteOnExit();
                return;
            }
            folder().mkdirs();
            YamlConfiguration y = new YamlConfiguration();
            // A null current removes the key from the YAML, which load reads back as null.
            y.set("current", s.current);
            List<Map<String, Object>> convs = new ArrayList<>();
            for (Conversation c : s.all) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("key", c.key);
                m.put("conversation", c.id);
                m.put("title", c.title);
                m.put("updated", c.updated);
                List<Map<String, Object>> list = new ArrayList<>();
                for (Exchange e : c.exchanges) {
                    Map<String, Object> x = new LinkedHashMap<>();
                    x.put("time", e.time);
                    x.put("question", e.question);
                    x.put("answer", e.answer);
                    list.add(x);
                }
                m.put("exchanges", list);
                convs.add(m);
            }
            y.set("conversations", convs);
            y.save(file(u));
        } catch (Throwable t) {
            SCore.plugin.getLogger().warning("[SCore AI] could not save the conversations of " + u + ": " + t.getMessage());
        }
    }

    /** The remote conversation id to continue, or null (→ start a fresh one). */
    public static synchronized String conversationId(UUID u) {
        Conversation c = get(u).current();
        return c == null || c.id == null || c.id.isEmpty() ? null : c.id;
    }

    public static synchronized boolean has(UUID u) {
        Conversation c = get(u).current();
        // True when there is something to continue: recorded turns or a remote id.
        return c != null && (!c.exchanges.isEmpty() || !c.id.isEmpty());
    }

    /** The previous turns of the current conversation, oldest first (only the last {@link #KEEP}). */
    public static synchronized List<Exchange> exchanges(UUID u) {
        Conversation c = get(u).current();
        // Returns a copy, so callers can neither change the cache nor be disturbed by a later add.
        return c == null ? Collections.emptyList() : Collections.unmodifiableList(new ArrayList<>(c.exchanges));
    }

    public static Exchange last(UUID u) {
        List<Exchange> l = exchanges(u);
        return l.isEmpty() ? null : l.get(l.size() - 1);
    }

    /**
     * Records a turn into the current conversation (opening one if needed, titled from the question),
     * keeps its last {@link #KEEP} exchanges, and persists.
     */
    public static synchronized void add(UUID u, String conversationId, String question, String answer) {
        Store s = get(u);
        Conversation c = s.current();
        if (c == null) {
            c = new Conversation();
            // The title is only set when a conversation opens, from its first question: newlines
            // flattened, trimmed, cut at 80.
            c.title = cut(question.replace('\n', ' ').trim(), 80);
            s.all.add(c);
            s.current = c.key;
        }
        // A null or empty id keeps the earlier one, so a reply without an id does not detach the
        // conversation.
        if (conversationId != null && !conversationId.isEmpty()) c.id = conversationId;
        c.exchanges.add(new Exchange(cut(question, MAX_QUESTION), cut(answer, MAX_ANSWER), System.currentTimeMillis()));
        // Exchanges are dropped oldest first. With KEEP = 10, the 11th turn removes the 1st.
        c.updated = System.currentTimeMillis();
        while (c.exchanges.size() > KEEP) c.exchanges.remove(0);
        // Cap the number of conversations: drop the oldest, but never the current one.
        while (s.all.size() > MAX_CONVERSATIONS) {
            Conversation oldest = null;
            // On equal updated times the first one in list order is dropped. Conversations with no
            // exchanges still count toward the cap.
            for (Conversation x : s.all) if (!x.key.equals(s.current) && (oldest == null || x.updated < oldest.updated)) oldest = x;
            if (oldest == null) break; // only the current one left beyond the cap
            s.all.remove(oldest);
        }
        save(u, s);
    }

    /** Drops the current conversation marker so the next ask opens a new conversation (its exchanges stay). */
    public static synchronized void startNew(UUID u) {
        Store s = get(u);
        // Nothing is current, so there is nothing to write.
        if (s.current == null) return;
        s.current = null;
        save(u, s);
    }

    /** Same as {@link #startNew}. */
    public static void clear(UUID u) {
        startNew(u);
    }

    /** The admin's conversations that have at least one recorded exchange, most recently updated first. */
    public static synchronized List<Summary> list(UUID u) {
        Store s = get(u);
        List<Summary> out = new ArrayList<>();
        for (Conversation c : s.all) {
            // Conversations with only a remote id are hidden here but still take a slot under
            // MAX_CONVERSATIONS.
            if (c.exchanges.isEmpty()) continue;
            out.add(new Summary(c.key, c.title, c.updated, c.exchanges.size(), c.key.equals(s.current)));
        }
        out.sort((a, b) -> Long.compare(b.updated, a.updated));
        return out;
    }

    /** Resumes the conversation with this key — the next ask continues it. Returns false if no such key. */
    public static synchronized boolean select(UUID u, String key) {
        Store s = get(u);
        // Saves even when the key was already current.
        for (Conversation c : s.all) if (c.key.equals(key)) { s.current = key; save(u, s); return true; }
        return false;
    }

    /** Deletes a conversation by key. Returns true if it existed. */
    public static synchronized boolean delete(UUID u, String key) {
        Store s = get(u);
        boolean removed = s.all.removeIf(c -> c.key.equals(key));
        // Deleting the current conversation makes the next ask open a new one. Deleting the last
        // one makes save remove the file.
        if (removed) { if (key.equals(s.current)) s.current = null; save(u, s); }
        return removed;
    }

    /** Drops the cache so each {@code <uuid>.yml} is read again on next use. */
    public static void reload() {
        CACHE.clear();
    }

    static String cut(String s, int max) {
        if (s == null) return "";
        // Output is at most max + 1 characters, for example cut("abcdef", 3) = "abc…". Null gives
        // "".
        return s.length() <= max ? s : s.substring(0, max) + "…";
    }
}
