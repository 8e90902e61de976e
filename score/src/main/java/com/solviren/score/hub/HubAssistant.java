/*
 * Builds the hub's AI page and handles the player's side of the assistant: linking an account,
 * asking questions, showing answers and confirming proposed file changes. Menu rows and the
 * conversation screen are built from AiHistory, AiAssistant and AiLink state, and clicks return
 * through run as action type strings. Each flow tries a dialog window first when HubLinks reports
 * dialogs, holding the open screen's clicks, and falls back to chat text when dialogs are
 * unavailable or throw. Two static maps carry state between calls: TYPING marks players whose next
 * chat line is a question, and PENDING keeps each reply's proposed changes under a short id until
 * the dialog, the chat buttons or the /score hub ai command have decided them all.
 */
package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.ai.AiAnswer;
import com.solviren.score.ai.AiAssistant;
import com.solviren.score.ai.AiBackups;
import com.solviren.score.ai.AiChange;
import com.solviren.score.ai.AiHistory;
import com.solviren.score.ai.AiLink;
import com.solviren.score.ai.AiProposal;
import com.solviren.score.ai.LineDiff;
import com.solviren.score.config.GeneralConfig;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.screen.ScreenSession;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.WidgetKind;
import com.solviren.score.utils.strings.StringConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.json.JSONObject;

/**
 * The AI assistant of the hub: account linking, questions, the conversation screen, the
 * history and the confirmation of proposed changes.
 *
 * <p>Writing needs the {@code score.ai.write} permission. Dialog-capable clients get windows,
 * the others the chat, picked by {@link HubLinks#dialogsAvailable()}.</p>
 */
public final class HubAssistant {

    /**
     * Holds no instances; every member used from outside is static.
     */
    private HubAssistant() {
    }

    public static boolean enabled() {
        // Read from the general config on each call rather than cached here.
        return GeneralConfig.getInstance().isAiEnabled();
    }

    /**
     * The rows of the AI page: intro and off state while disabled, the link flow while
     * unlinked, then the conversation entries.
     */
    static List<SPluginsHub.Row> rows(Player p) {
        // Three layouts, each ending the method early: disabled gives two static rows, unlinked
        // gives the intro plus the link row, and only a linked account reaches the full list
        // below.
        List<SPluginsHub.Row> rows = new ArrayList<>();
        SPluginsHub.Action none = SPluginsHub.action(SPluginsHub.Action.Type.NONE, null, false);
        if (!enabled()) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_INTRO), "ENCHANTED_BOOK", new ArrayList<>(), none, true));
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_OFF), "REDSTONE_TORCH", new ArrayList<>(), none, false));
            return rows;
        }
        // While a link is running, the same row shows the wait text; clicking it again does
        // nothing, because link returns while AiLink.isLinking() is true.
        if (!AiLink.isLinked()) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_INTRO), "ENCHANTED_BOOK", new ArrayList<>(), none, false));
            rows.add(new SPluginsHub.Row(AiLink.isLinking() ? TM.g(Text.AI_LINK_WAIT) : TM.g(Text.AI_LINK),
                    "NAME_TAG", SPluginsHub.lore(TM.g(Text.AI_LINK_LORE)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_LINK, null, false), true));
            return rows;
        }
        // The first linked row names the account and carries the NONE action, so clicking it does
        // nothing.
        rows.add(new SPluginsHub.Row(TM.g(Text.AI_LINKED_ROW).replace("%account%", AiLink.account()),
                "PLAYER_HEAD", new ArrayList<>(), none, false));
        // Resume the last stored exchange.
        AiHistory.Exchange lastEx = AiHistory.last(p.getUniqueId());
        // Hidden while a question is being answered. The question is flattened to one line and cut
        // at 60 characters: a 75-character question shows its first 60 followed by an ellipsis.
        if (lastEx != null && !AiAssistant.isBusy(p)) {
            String q = lastEx.question.replace('\n', ' ');
            if (q.length() > 60) q = q.substring(0, 60) + "\u2026";
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_RESUME), "KNOWLEDGE_BOOK",
                    SPluginsHub.lore(TM.g(Text.AI_RESUME_LORE).replace("%question%", q)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_RESUME, null, false), true));
        }
        // The ask row always appears; its label switches to the thinking text while busy, and run
        // ignores its click then.
        rows.add(new SPluginsHub.Row(AiAssistant.isBusy(p) ? TM.g(Text.AI_THINKING) : TM.g(Text.AI_ASK),
                "WRITABLE_BOOK", SPluginsHub.lore(TM.g(Text.AI_ASK_LORE)),
                SPluginsHub.action(SPluginsHub.Action.Type.AI_ASK, null, false), true));
        if (AiAssistant.hasConversation(p)) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_NEW), "BOOK",
                    SPluginsHub.lore(TM.g(Text.AI_NEW_LORE)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_NEW, null, false), false));
        }
        // The count comes from the stored conversation list, and the row is left out when it is
        // zero.
        int history = AiHistory.list(p.getUniqueId()).size();
        if (history > 0) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_HISTORY).replace("%count%", "" + history),
                    "BOOKSHELF", SPluginsHub.lore(TM.g(Text.AI_HISTORY_LORE)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_HISTORY, null, false), false));
        }
        // Collected load errors can be asked about directly.
        int errors = LoadErrorCollector.all().size();
        // The errors row reuses the ask lore and runs AI_ERRORS with a null plugin, which run
        // turns into the question about all collected errors.
        if (errors > 0) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_ERRORS).replace("%count%", "" + errors),
                    "REDSTONE", SPluginsHub.lore(TM.g(Text.AI_ASK_LORE)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_ERRORS, null, false), false));
        }
        // Visible only where it can do something.
        AiBackups.Entry last = p.hasPermission("score.ai.write") ? AiBackups.last() : null;
        // Without the write permission, last stays null, so the undo row is hidden even when a
        // backup exists. Undo and unlink both show the confirm lore and pass true as the action's
        // last argument, unlike the other rows here.
        if (last != null) {
            rows.add(new SPluginsHub.Row(TM.g(Text.AI_UNDO).replace("%target%", last.target()),
                    "CLOCK", SPluginsHub.lore(TM.g(Text.HUB_CONFIRM)),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_UNDO, null, true), false));
        }
        rows.add(new SPluginsHub.Row(TM.g(Text.AI_UNLINK), "BARRIER",
                SPluginsHub.lore(TM.g(Text.HUB_CONFIRM)),
                SPluginsHub.action(SPluginsHub.Action.Type.AI_UNLINK, null, true), false));
        return rows;
    }

    /** The AI rows' actions. */
    static void run(Player p, ScreenSession s, String type, String plugin) {
        // type is the action type's name as a string; unrecognised types reach default and do
        // nothing. plugin carries the row's argument: the focused plugin key for AI_ERRORS and the
        // code block number for AI_COPY.
        switch (type) {
            case "AI_LINK":
                link(p, s);
                break;
            case "AI_ASK":
                // A click while an answer is pending is dropped rather than queued.
                if (AiAssistant.isBusy(p)) return;
                // Dialog-capable clients get the question window, the rest the chat one-liner
                // - see {@link #askWindow}.
                askWindow(p, s, "", null);
                break;
            case "AI_NEW":
                AiAssistant.newConversation(p);
                SPluginsHub.refreshIfOpen(p);
                break;
            case "AI_ERRORS":
                // A prefilled question; {@code plugin} is the focused plugin, null for all of them.
                if (AiAssistant.isBusy(p)) return;
                // The display name comes from KnownPlugin when the key is known, else the raw key
                // is used; the question is decolored before it prefills the window or is sent.
                String name = plugin == null ? "" : KnownPlugin.byKey(plugin) == null
                        ? plugin : KnownPlugin.byKey(plugin).getPluginName();
                String q = plugin == null ? TM.g(Text.AI_ERRORS_QUESTION_ALL)
                        : TM.g(Text.AI_ERRORS_QUESTION).replace("%plugin%", name);
                askWindow(p, s, StringConverter.decoloredString(q), plugin);
                break;
            case "AI_UNLINK":
                // The screen is refreshed right away and again when the unlink callback runs.
                AiLink.unlink(() -> SPluginsHub.refreshIfOpen(p));
                SPluginsHub.refreshIfOpen(p);
                break;
            case "AI_UNDO":
                undo(p);
                break;
            case "AI_RESUME":
                resume(p, s);
                break;
            case "AI_COPY":
                copy(p, s, plugin);
                break;
            default:
                break;
        }
    }

    /** The link flow: shows the code and its URL to the player, then reports the result. */
    private static void link(Player p, ScreenSession s) {
        // A second click while linking is ignored, so this method starts at most one AiLink flow
        // at a time.
        if (AiLink.isLinking()) return;
        // The callbacks can arrive after the player has left, hence the isOnline check at the top
        // of each.
        AiLink.start(new AiLink.Listener() {
            @Override
            public void code(String code, String url, int expiresIn) {
                if (!p.isOnline()) return;
                String line = TM.g(Text.AI_LINK_CODE).replace("%url%", url).replace("%code%", code);
                // The code is appended as a query parameter: code ABC with url U opens U?code=ABC.
                // Dialog clients get a window whose close goes back to the hub; the others get the
                // colored line and a clickable link.
                if (HubLinks.dialogsAvailable()) {
                    // Hold the screen's clicks while the window is shown.
                    s.holdClicksUntilLookAway();
                    HubDialogs.linkCode(p, line, url + "?code=" + code, () -> SPluginsHub.back(p));
                } else {
                    p.sendMessage(StringConverter.coloredString(line));
                    HubLinks.send(p, "hub.example/link", url + "?code=" + code, "assistant");
                }
                // Refreshing switches the link row to its wait label.
                SPluginsHub.refreshIfOpen(p);
            }

            @Override
            public void linked(String account) {
                if (!p.isOnline()) return;
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_LINKED).replace("%account%", account)));
                SPluginsHub.refreshIfOpen(p);
            }

            @Override
            public void failed(String reason) {
                if (!p.isOnline()) return;
                // The reason is inserted into the error line as given.
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_ERROR).replace("%error%", reason)));
                SPluginsHub.refreshIfOpen(p);
            }
        });
    }

    /** Players expected to type their question in the chat, with the focused plugin ("" for none). */
    private static final Map<UUID, String> TYPING = new ConcurrentHashMap<>();

    // ── the conversation screen's layout: transcript lines and the button column ──────────────
    static final double LINE_H = 0.058;
    /**
     * Sizes are fractions of the screen: lines are LINE_H high and start LINE_STEP apart, leaving
     * a small gap, and buttons are BTN_H high on BTN_STEP spacing.
     */
    static final double LINE_STEP = 0.0625;
    /**
     * COL_W is the button column's width; conversation subtracts it from the screen width to size
     * the transcript.
     */
    static final double COL_W = 0.52;
    static final double BTN_H = 0.085;
    static final double BTN_STEP = 0.095;

    /** Ask a question. Where the client can show dialogs a window with a field takes it;
     *  otherwise a prefilled question is sent directly, or the chat waits for the player's
     *  question. */
    static void askWindow(Player p, ScreenSession s, String prefill, String focus) {
        // The dialog branch returns on success; any Throwable from it is logged and the chat path
        // below runs instead, so a failing window still lets the player ask. s is null when called
        // from a view callback.
        if (HubLinks.dialogsAvailable()) {
            if (s != null) s.holdClicksUntilLookAway();
            try {
                HubDialogs.question(p, prefill, text -> ask(p, text, focus),
                        () -> SPluginsHub.back(p));
                return;
            } catch (Throwable t) {
                SCore.plugin.getLogger().warning("[SCore AI] question window unavailable, "
                        + "the chat is used: " + t);
            }
        }
        // The chat path closes the screen so the player can read and type.
        if (s != null) s.close();
        // A non-empty prefill, such as the errors question, needs no typing and is sent at once.
        if (prefill != null && !prefill.isEmpty()) {
            ask(p, prefill, focus);
            return;
        }
        // ConcurrentHashMap refuses null values, so a missing focus is stored as an empty string;
        // ChatInput passes it back to ask, which turns the empty string into null.
        TYPING.put(p.getUniqueId(), focus == null ? "" : focus);
        p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_TYPE_QUESTION)));
    }

    /** Sends one question; reports it when the account is not linked. */
    static void ask(Player p, String question, String focus) {
        // An empty focus becomes null before the call. The unlinked message appears only when
        // AiAssistant.ask returns false and AiLink also reports no link; other refusals print
        // nothing here.
        if (!AiAssistant.ask(p, question, focus != null && !focus.isEmpty() ? focus : null, VIEW)
                && !AiLink.isLinked()) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_ERROR).replace("%error%", "unlinked")));
        }
        // Shows the conversation screen where possible, else refreshes whatever hub page is open.
        if (!SPluginsHub.showConversation(p)) SPluginsHub.refreshIfOpen(p);
    }

    /** The history screen: one row per stored conversation, the current one marked, a click
     *  opening it. */
    static List<SPluginsHub.Row> historyRows(Player p) {
        List<SPluginsHub.Row> rows = new ArrayList<>();
        // The formatter is built per call, so no SimpleDateFormat instance is shared between
        // threads; dates print as day/month hour:minute.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM HH:mm");
        for (AiHistory.Summary c : AiHistory.list(p.getUniqueId())) {
            // Titles are cut at 60 characters first, then their section signs are removed so
            // stored color codes do not render; the result is shown white with the current marker
            // appended.
            String title = c.title.length() > 60 ? c.title.substring(0, 60) + "\u2026" : c.title;
            String text = "&f" + title.replace("\u00a7", "")
                    + (c.current ? TM.g(Text.AI_HISTORY_CURRENT) : "");
            String lore = TM.g(Text.AI_HISTORY_ROW)
                    .replace("%date%", f.format(new Date(c.updated)))
                    .replace("%count%", "" + c.questions);
            // Each row opens its conversation through AI_OPEN with the summary key as argument;
            // the current one gets a different icon and passes true as the row's last argument.
            rows.add(new SPluginsHub.Row(text, c.current ? "KNOWLEDGE_BOOK" : "BOOK",
                    SPluginsHub.lore(lore),
                    SPluginsHub.action(SPluginsHub.Action.Type.AI_OPEN, c.key, false), c.current));
        }
        return rows;
    }

    /** The conversation screen: the transcript paged by lines, the buttons in a column beside
     *  it. Returns the page count. */
    static int conversation(Player p, SPluginsHub.State st, List<ScreenWidget> w) {
        // The exchanges give parallel question and answer lists; a pending question is added to
        // questions only, so questions can be one longer than answers, and ConversationLines gets
        // the thinking text for that missing answer.
        List<AiHistory.Exchange> ex = AiHistory.exchanges(p.getUniqueId());
        List<String> questions = new ArrayList<>();
        List<String> answers = new ArrayList<>();
        for (AiHistory.Exchange e : ex) {
            questions.add(e.question);
            answers.add(e.answer);
        }
        String pending = AiAssistant.pendingQuestion(p);
        if (pending != null) questions.add(pending);

        // Horizontal layout: the column starts at W - 0.04 - COL_W = W - 0.56, while the text runs
        // from 0.04 with width W - 0.64, so it ends at W - 0.60 and leaves a 0.04 gap before the
        // buttons.
        double textW = SPluginsHub.W - 0.04 - COL_W - 0.08;
        // Pixel budget of one transcript line.
        int maxPx = (int) Math.floor(textW * 0.9 / (0.025 * 0.1392));
        List<ConversationLines.Line> lines = ConversationLines.of(questions, answers,
                "\u00a77\u00a7o" + StringConverter.decoloredString(TM.g(Text.AI_THINKING)), maxPx);
        double top = SPluginsHub.rowTop();
        double bottom = SPluginsHub.barTop() - 0.01;
        // A page always holds at least four lines, even on a short screen; a vertical span of 0.6
        // gives floor(0.6 / 0.0625) = 9.
        int perPage = Math.max(4, (int) Math.floor((bottom - top) / LINE_STEP));
        // Ceiling division with at least one page: 10 lines at 9 per page gives (10 + 8) / 9 = 2
        // pages, and 0 lines still gives 1.
        int pages = Math.max(1, (lines.size() + perPage - 1) / perPage);
        // Jump to the page of the newest exchange.
        if (st.aiJump) {
            // The flag is cleared here, so later redraws keep the page the player turned to. The
            // page holding the first line of the newest exchange is chosen: with perPage 9 and
            // that line at index 12, the page is 12 / 9 = 1. If no line matches, first stays 0.
            st.aiJump = false;
            int last = questions.size() - 1, first = 0;
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).exchange == last) { first = i; break; }
            }
            st.page = first / perPage;
        }
        // Clamps both jumped and stored pages into 0 to pages - 1: page 5 with 2 pages becomes 1.
        st.page = Math.max(0, Math.min(st.page, pages - 1));
        int from = st.page * perPage;
        for (int i = from; i < Math.min(lines.size(), from + perPage); i++) {
            // Widget ids are numbered from 0 within the page, so the same ids recur on every page
            // with different text.
            w.add(ScreenWidget.builder("ai:line:" + (i - from), WidgetKind.LABEL)
                    .at(0.04, top + (i - from) * LINE_STEP).size(textW, LINE_H)
                    .text(lines.get(i).text).rawText()
                    .hiddenInChest().build());
        }
        // The buttons stack in a column right of the transcript.
        double x = SPluginsHub.W - 0.04 - COL_W, y = top;
        // busy disables the reply, new and history buttons, and disabled buttons get no entry in
        // st.actions.
        boolean busy = AiAssistant.isBusy(p);
        y = button(w, st, "ai:reply", busy ? TM.g(Text.AI_THINKING) : TM.g(Text.AI_REPLY_BUTTON),
                "WRITABLE_BOOK", !busy, SPluginsHub.action(SPluginsHub.Action.Type.AI_ASK, null, false),
                x, y);
        // Copy and link buttons for the newest answer.
        AiHistory.Exchange last = ex.isEmpty() || pending != null ? null : ex.get(ex.size() - 1);
        // There are no copy or link buttons while a question is pending or before the first
        // exchange.
        if (last != null) {
            AiAnswer parsed = AiAnswer.parse(last.answer);
            // There are at most three copy buttons, numbered from 1; that number is the AI_COPY
            // argument, which copy turns back into an index.
            for (int n = 1; n <= Math.min(3, parsed.codes.size()); n++) {
                y = button(w, st, "ai:copy:" + n, TM.g(Text.AI_COPY).replace("%n%", "" + n),
                        "PAPER", true, SPluginsHub.action(SPluginsHub.Action.Type.AI_COPY, "" + n, false), x, y);
            }
            int k = 0;
            for (AiAnswer.Link l : parsed.links) {
                // There are at most two link buttons; the pre-increment leaves the loop on the
                // third link.
                if (++k > 2) break;
                y = button(w, st, "ai:link:" + k, "&b\u279c " + l.label, "COMPASS", true,
                        new SPluginsHub.Action(SPluginsHub.Action.Type.LINK, l.label, l.url, false), x, y);
            }
        }
        y = button(w, st, "ai:new", TM.g(Text.AI_NEW), "BOOK", !busy,
                SPluginsHub.action(SPluginsHub.Action.Type.AI_NEW, null, false), x, y);
        int history = AiHistory.list(p.getUniqueId()).size();
        // The history button needs more than one stored conversation, while the page row shows
        // from one.
        if (history > 1) {
            y = button(w, st, "ai:history", TM.g(Text.AI_HISTORY).replace("%count%", "" + history),
                    "BOOKSHELF", !busy, SPluginsHub.action(SPluginsHub.Action.Type.AI_HISTORY, null, false), x, y);
        }
        // The exit button comes last, so its returned y is not used.
        button(w, st, "ai:exit", TM.g(Text.HUB_BACK), "ARROW", true,
                SPluginsHub.action(SPluginsHub.Action.Type.AI_EXIT, null, false), x, y);
        return pages;
    }

    /** Lay one button, record its action when enabled and return the next button's y. */
    private static double button(List<ScreenWidget> w, SPluginsHub.State st, String id, String text,
                                 String icon, boolean enabled, SPluginsHub.Action action,
                                 double x, double y) {
        // The widget is always added, so disabled buttons still hold their place in the column and
        // the buttons after them keep their spacing.
        w.add(ScreenWidget.builder(id, WidgetKind.BUTTON).at(x, y).size(COL_W, BTN_H).text(text).icon(icon)
                .enabled(enabled).hiddenInChest().build());
        if (enabled) st.actions.put(id, action);
        return y + BTN_STEP;
    }

    /** Hand code block {@code n} of the last answer over as a copy, the plain chat text where
     *  that is not possible. */
    static void copy(Player p, ScreenSession s, String n) {
        // Re-parses the last stored answer at click time to find the block.
        AiHistory.Exchange last = AiHistory.last(p.getUniqueId());
        if (last == null) return;
        AiAnswer parsed = AiAnswer.parse(last.answer);
        int i;
        // n is 1-based: "2" selects codes.get(1). A non-numeric or out-of-range n returns without
        // a message.
        try { i = Integer.parseInt(n) - 1; } catch (NumberFormatException e) { return; }
        if (i < 0 || i >= parsed.codes.size()) return;
        if (s != null && HubLinks.dialogsAvailable()) s.holdClicksUntilLookAway();
        // When sendCopy returns false, the code is sent as a plain chat message instead.
        if (!HubLinks.sendCopy(p, TM.g(Text.AI_COPY).replace("%n%", n), parsed.codes.get(i).text,
                () -> SPluginsHub.back(p))) {
            p.sendMessage(parsed.codes.get(i).text);
        }
    }

    // ── the view: dialogs on capable clients, the chat otherwise ──────────────────────────────

    static final AiAssistant.View VIEW = new AiAssistant.View() {
        // Nothing is sent while a hub screen is open.
        @Override
        public void thinking(Player p) {
            // The open screen already shows it.
            if (SPluginsHub.isScreenOpen(p)) return;
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_THINKING)));
        }

        @Override
        public void answer(Player p, String markdown) {
            AiAnswer parsed = AiAnswer.parse(markdown);
            // The conversation screen shows it when it can.
            if (SPluginsHub.showConversation(p)) return;
            // Reached when the conversation screen could not be shown: the open page is refreshed,
            // then a dialog is tried whose reply action reopens the question window, with chat as
            // the fallback on any Throwable.
            SPluginsHub.refreshIfOpen(p);
            if (HubLinks.dialogsAvailable()) {
                ScreenSession cur = Screens.get(p);
                if (cur != null) cur.holdClicksUntilLookAway();
                try {
                    HubDialogs.answer(p, parsed,
                            () -> askWindow(p, null, "", null), () -> SPluginsHub.back(p));
                    return;
                } catch (Throwable t) {
                    SCore.plugin.getLogger().warning("[SCore AI] answer window unavailable, "
                            + "the chat is used: " + t);
                }
            }
            chatAnswer(p, parsed);
        }

        @Override
        public void confirm(Player p, List<AiChange> changes, Consumer<List<AiProposal.Decision>> decide) {
            // One id for all the changes of a reply.
            String id = UUID.randomUUID().toString().substring(0, 8);
            // Stored before anything is shown, so a button clicked right away finds the entry; the
            // id is the first 8 characters of a random UUID.
            PENDING.put(id, new Pending(changes, decide));
            // A bounded line diff per change.
            List<LineDiff> diffs = new ArrayList<>();
            for (AiChange c : changes) {
                // The last argument is 80 for a lone change and 30 when the reply carries several;
                // diffs stay index-aligned with changes, which the chat buttons rely on.
                diffs.add(LineDiff.of(c.getBefore(), c.getAfter(), 2, changes.size() == 1 ? 80 : 30));
            }
            if (HubLinks.dialogsAvailable()) {
                ScreenSession cur = Screens.get(p);
                if (cur != null) cur.holdClicksUntilLookAway();
                try {
                    // Submitting the window passes its decision list to submit; dismissing it
                    // refuses every change.
                    HubDialogs.changes(p, changes, diffs,
                            list -> submit(p, id, list), () -> refuseAll(p, id));
                    return;
                } catch (Throwable t) {
                    SCore.plugin.getLogger().warning("[SCore AI] change window unavailable, "
                            + "the chat is used: " + t);
                }
            }
            // Chat fallback: each change gets its own apply and refuse buttons carrying the shared
            // id and its index, and decideOne submits once all of them are decided.
            for (int i = 0; i < changes.size(); i++) {
                chatChange(p, id, i, changes.get(i), diffs.get(i));
            }
        }

        @Override
        public void applied(Player p, AiChange change, JSONObject result) {
            // The result keys are checked in order: expired first, then applied for a plain-text
            // change (a ticket, with an optional url), then applied for a file change, and
            // otherwise a failure with its reason, "?" when missing.
            SPluginsHub.refreshIfOpen(p);
            if (result.optBoolean("expired", false)) {
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_EXPIRED)));
            } else if (result.optBoolean("applied", false) && change.isPlainText()) {
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_TICKET_OPENED)
                        .replace("%target%", change.getTarget())));
                String url = result.optString("url", "");
                if (!url.isEmpty()) {
                    // The url is made clickable; if building the component throws, the raw url is
                    // sent.
                    try {
                        TextComponent t = new TextComponent(TextComponent.fromLegacyText(
                                StringConverter.coloredString("&7\u279c &b&n" + url)));
                        t.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, url));
                        p.spigot().sendMessage(t);
                    } catch (Throwable ignored) {
                        p.sendMessage(url);     // an unclickable chat still carries the address
                    }
                }
            } else if (result.optBoolean("applied", false)) {
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_APPLIED)
                        .replace("%target%", change.getTarget())));
            } else {
                p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_ERROR)
                        .replace("%error%", result.optString("reason", "?"))));
            }
        }

        @Override
        public void error(Player p, String code, String message, String upgradeUrl) {
            SPluginsHub.refreshIfOpen(p);
            // The quota code, in any letter case, gets its own message, and the server message is
            // not shown.
            String line = "quota".equalsIgnoreCase(code)
                    ? TM.g(Text.AI_QUOTA)
                    : TM.g(Text.AI_ERROR).replace("%error%", message);
            p.sendMessage(StringConverter.coloredString(line));
            if (upgradeUrl != null && !upgradeUrl.isEmpty()) {
                HubLinks.send(p, TM.g(Text.AI_UPGRADE), upgradeUrl, "assistant");
            }
        }
    };

    /** The answer in the chat: the text line by line, each code with a copy button where
     *  possible, the links clickable. */
    static void chatAnswer(Player p, AiAnswer parsed) {
        // Legacy colors are stripped from the translated title and replaced by bold aqua, so the
        // header style does not depend on the translation.
        p.sendMessage(StringConverter.coloredString("&b&l"
                + StringConverter.decoloredString(TM.g(Text.AI_DIALOG_TITLE))));
        for (String para : parsed.paragraphs) {
            // Each paragraph is split into one white chat message per line.
            for (String line : para.split("\n")) p.sendMessage("\u00a7f" + line);
        }
        int n = 0;
        for (AiAnswer.Code c : parsed.codes) {
            // Codes are numbered from 1, the same numbering that copy and the conversation buttons
            // use.
            n++;
            // Without a copy button the code is sent as plain text.
            if (!HubLinks.sendCopy(p, TM.g(Text.AI_COPY).replace("%n%", "" + n), c.text)) p.sendMessage(c.text);
        }
        for (AiAnswer.Link l : parsed.links) {
            // A link is sent as a clickable label; if that throws, only its raw url is sent.
            try {
                TextComponent t = new TextComponent(TextComponent.fromLegacyText(
                        StringConverter.coloredString("&7\u279c &b&n" + l.label)));
                t.setClickEvent(new ClickEvent(ClickEvent.Action.OPEN_URL, l.url));
                p.spigot().sendMessage(t);
            } catch (Throwable ignored) {
                p.sendMessage(l.url);
            }
        }
    }

    /** Pick the stored conversation up where it ended: its last question and answer, the
     *  earlier exchanges above them. */
    static void resume(Player p, ScreenSession s) {
        // With no stored exchanges there is nothing to resume, so the question window opens
        // instead.
        List<AiHistory.Exchange> all = AiHistory.exchanges(p.getUniqueId());
        if (all.isEmpty()) { askWindow(p, s, "", null); return; }
        AiHistory.Exchange last = all.get(all.size() - 1);
        AiAnswer parsed = AiAnswer.parse(last.answer);
        if (HubLinks.dialogsAvailable()) {
            if (s != null) s.holdClicksUntilLookAway();
            try {
                // The dialog gets the earlier exchanges as a subList view without the last one,
                // plus the last question and its parsed answer.
                HubDialogs.answer(p, all.subList(0, all.size() - 1), last.question, parsed,
                        () -> askWindow(p, null, "", null), () -> SPluginsHub.back(p));
                return;
            } catch (Throwable t) {
                SCore.plugin.getLogger().warning("[SCore AI] answer window unavailable, "
                        + "the chat is used: " + t);
            }
        }
        // The chat fallback prints only the last question, with a leading chevron, and its answer;
        // earlier exchanges are not repeated.
        if (s != null) s.close();
        p.sendMessage("\u00a7b\u00bb \u00a7f" + last.question);
        chatAnswer(p, parsed);
    }

    // ── pending change decisions, one entry per reply, keyed by id ───────────────────────────

    static final class Pending {
        /**
         * One slot per change, null until decided; decideOne submits once no slot is null.
         */
        final AiProposal.Decision[] decisions;
        final Consumer<List<AiProposal.Decision>> decide;
        /**
         * Kept so decideOne can check whether a change is plain text before requiring the write
         * permission.
         */
        final List<AiChange> changes;

        Pending(List<AiChange> changes, Consumer<List<AiProposal.Decision>> decide) {
            this.decisions = new AiProposal.Decision[changes.size()];
            this.decide = decide;
            this.changes = changes;
        }
    }

    /**
     * submit removes entries, so each id is decided at most once; an id that is not found is
     * treated as expired.
     */
    private static final Map<String, Pending> PENDING = new ConcurrentHashMap<>();

    /** Hands the decisions of a pending reply over; an unknown id has expired. */
    static void submit(Player p, String id, List<AiProposal.Decision> list) {
        // Removing the entry first means a second submit for the same id only gets the expired
        // message.
        Pending pd = PENDING.remove(id);
        if (pd == null) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_EXPIRED)));
            return;
        }
        // An empty list also counts as refusing everything, since noneMatch is true on an empty
        // stream.
        if (list.stream().noneMatch(d -> d.apply)) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_REFUSED)));
        }
        // The callback gets the list as given; decideOne passes an array-backed list in change
        // order.
        pd.decide.accept(list);
        SPluginsHub.refreshIfOpen(p);
    }

    /** The dismissed window: every change of the reply is refused. */
    static void refuseAll(Player p, String id) {
        // Uses get rather than remove, since submit does the removal; an unknown id returns
        // silently, without the expired message.
        Pending pd = PENDING.get(id);
        if (pd == null) return;
        List<AiProposal.Decision> list = new ArrayList<>();
        // One refusal per change, with the count taken from the decisions array.
        for (int i = 0; i < pd.decisions.length; i++) list.add(new AiProposal.Decision(false, ""));
        submit(p, id, list);
    }

    static void decideOne(Player p, String id, int n, boolean yes) {
        // n is the change index from the chat buttons and yes means apply; an unknown id or an
        // index outside 0 to changes - 1 both give the expired message.
        Pending pd = PENDING.get(id);
        if (pd == null || n < 0 || n >= pd.decisions.length) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_EXPIRED)));
            return;
        }
        // Only applying a change to the files needs the write permission: a ticket is offered to
        // every score.hub admin. Refusing is open to anyone who holds the id.
        if (yes && !pd.changes.get(n).isPlainText() && !p.hasPermission("score.ai.write")) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_NO_WRITE)));
            return;
        }
        // A second click on the same change overwrites its earlier decision while other changes
        // are still open.
        pd.decisions[n] = new AiProposal.Decision(yes, "");
        for (AiProposal.Decision d : pd.decisions) {
            if (d == null) return;              // some changes still undecided
        }
        // Once all are decided, the array goes to submit in change order; submit also removes the
        // entry, so later clicks report expired.
        submit(p, id, Arrays.asList(pd.decisions));
    }

    /** One change as chat lines: the head, the diff (at most 30 lines) or the plain text,
     *  and clickable apply/refuse buttons. */
    static void chatChange(Player p, String id, int n, AiChange c, LineDiff d) {
        p.sendMessage(StringConverter.coloredString("&b&l"
                + StringConverter.decoloredString(TM.g(Text.AI_CHANGE_TITLE))));
        // The head depends on the kind: a plain-text change shows its target in yellow, a creation
        // the new-file line, and an edit the line with added and removed counts from the diff.
        String head = c.isPlainText()
                ? "&e" + c.getTarget()
                : c.isCreation()
                ? TM.g(Text.AI_CHANGE_NEW).replace("%target%", c.getTarget())
                : TM.g(Text.AI_CHANGE_EDIT).replace("%target%", c.getTarget())
                .replace("%added%", "" + d.added).replace("%removed%", "" + d.removed);
        p.sendMessage(StringConverter.coloredString(head));
        // The summary line is skipped when empty.
        if (!c.getSummary().isEmpty()) p.sendMessage("\u00a7f" + c.getSummary());
        if (!c.isPlainText()) {
            int shown = 0;
            for (LineDiff.Line l : d.lines) {
                // The chat view stops after 30 diff lines with an ellipsis line, whatever limit
                // the diff was built with. Each line's kind char picks the marker: plus is green,
                // minus is red, the ellipsis kind is dark grey and anything else is unchanged
                // context.
                if (++shown > 30) { p.sendMessage("\u00a78  \u2026"); break; }
                p.sendMessage((l.kind == '+' ? "\u00a7a+ " : l.kind == '-' ? "\u00a7c- "
                        : l.kind == '\u2026' ? "\u00a78  \u2026 " : "\u00a77  ") + l.text);
            }
        } else {
            // A plain text change is shown whole.
            for (String line : c.getAfter().split("\n")) p.sendMessage("\u00a7f" + line);
        }
        p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_CHANGE_NOTE)));
        try {
            TextComponent yes = new TextComponent(TextComponent.fromLegacyText(StringConverter
                    .coloredString("&a&l[\u2714 " + StringConverter.decoloredString(TM.g(Text.AI_APPLY)) + "]")));
            // The buttons run the apply and refuse sub-commands with the id and index, which
            // command passes on to decideOne; the refuse component is appended to the apply one so
            // both sit on one line.
            yes.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    "/score hub ai apply " + id + " " + n));
            TextComponent no = new TextComponent(TextComponent.fromLegacyText(StringConverter
                    .coloredString("   &c&l[\u2718 " + StringConverter.decoloredString(TM.g(Text.AI_REFUSE)) + "]")));
            no.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                    "/score hub ai refuse " + id + " " + n));
            yes.addExtra(no);
            p.spigot().sendMessage(yes);
        } catch (Throwable t) {
            // If the clickable components cannot be built, the two commands are sent as plain text
            // for typing.
            p.sendMessage("/score hub ai apply " + id + " " + n + "   /score hub ai refuse " + id + " " + n);
        }
    }

    static void undo(Player p) {
        // undo checks the permission itself because both the undo row and the command reach it.
        if (!p.hasPermission("score.ai.write")) {
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_NO_WRITE)));
            return;
        }
        try {
            // The player's name is passed to undoLast; a null entry means there was nothing left
            // to undo.
            AiBackups.Entry e = AiBackups.undoLast(p.getName());
            p.sendMessage(StringConverter.coloredString(e == null
                    ? TM.g(Text.AI_UNDO_NONE)
                    : TM.g(Text.AI_UNDONE).replace("%target%", e.target())));
        } catch (Exception ex) {
            // String.valueOf turns a null exception message into the text "null" rather than
            // throwing.
            p.sendMessage(StringConverter.coloredString(TM.g(Text.AI_ERROR)
                    .replace("%error%", String.valueOf(ex.getMessage()))));
        }
        // Refreshed in every case so the undo row reflects the remaining backups.
        SPluginsHub.refreshIfOpen(p);
    }

    // ── chat plumbing: the question input and the change decisions ────────────────────────────

    /** Handles {@code /score hub ai apply|refuse <id> [n]} and {@code /score hub ai undo}. */
    public static void command(Player p, String[] args) {
        // args[1] is the sub-command, lowercased with the root locale so matching does not depend
        // on the server language; args[2] is the id and args[3] the change index.
        String sub = args.length > 1 ? args[1].toLowerCase(Locale.ROOT) : "";
        switch (sub) {
            case "apply":
            case "refuse":
                // apply and refuse need an id, and a missing or non-numeric index means change 0.
                // Example: apply with id ab12cd34 and index 1 calls decideOne with n 1 and yes
                // true.
                if (args.length < 3) return;
                int n = 0;
                if (args.length > 3) {
                    try { n = Integer.parseInt(args[3]); } catch (NumberFormatException ignored) {}
                }
                decideOne(p, args[2], n, sub.equals("apply"));
                break;
            case "undo":
                undo(p);
                break;
            default:
                // Any other sub-command prints only the undo usage line.
                p.sendMessage(StringConverter.coloredString("&7/score hub ai undo"));
                break;
        }
    }

    /** Takes the question of a player who was asked to type it in the chat. */
    public static final class ChatInput implements Listener {
        /**
         * LOWEST priority runs this handler before the other chat handlers, and cancelling the
         * event keeps the question out of the public chat.
         */
        @EventHandler(priority = EventPriority.LOWEST)
        public void onChat(AsyncPlayerChatEvent e) {
            // remove makes the wait one-shot: only the next chat line is taken, and players who
            // are not waiting return at once. Typing cancel, in any letter case, drops the
            // question.
            String focus = TYPING.remove(e.getPlayer().getUniqueId());
            if (focus == null) return;
            e.setCancelled(true);
            String msg = e.getMessage();
            if (msg.equalsIgnoreCase("cancel")) return;
            Player p = e.getPlayer();
            // Ask from the player's scheduler task instead of the chat thread.
            SCore.schedulerHook.runEntityTask(() -> ask(p, msg, focus), null, p, 0L);
        }

        @EventHandler
        public void onQuit(PlayerQuitEvent e) {
            // Clears a pending wait so it does not catch the player's first chat line after
            // rejoining.
            TYPING.remove(e.getPlayer().getUniqueId());
        }
    }
}
