package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.ai.AiHistory;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.screen.ScreenInput;
import com.solviren.score.screen.ScreenLayout;
import com.solviren.score.screen.ScreenMode;
import com.solviren.score.screen.ScreenOpenResult;
import com.solviren.score.screen.ScreenSession;
import com.solviren.score.screen.ScreenSpec;
import com.solviren.score.screen.ScreenWidget;
import com.solviren.score.screen.Screens;
import com.solviren.score.screen.WidgetKind;
import com.solviren.score.screen.internal.ScreenData;
import com.solviren.score.utils.logging.Utils;
import com.solviren.score.utils.strings.StringConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

/**
 * The SPlugins Hub screen: tabs for the installed plugins, the assistant, management,
 * help, discovery, news and links.
 *
 * <p>Chest mode is the baseline; drawn screen modes add a title, hover hints and
 * preview images beside the rows.
 */
public final class SPluginsHub {

    /**
     * Every check that the player's current screen is the hub compares against this id.
     */
    public static final String SCREEN_ID = "splugins:hub";

    /** Panel size in screen units. */
    static final double W = 2.4, H = 1.35;
    /**
     * The step is 0.007 larger than the row height, which leaves a gap between rows.
     */
    private static final double ROW_TOP = 0.25, ROW_H = 0.105, ROW_STEP = 0.112;
    /** Rows per page on a drawn screen. */
    private static final int SCREEN_ROWS = 8;
    /** Rows per page in chest mode. */
    private static final int CHEST_ROWS = 36;

    public enum Tab {
        HOME(Text.HUB_TAB_HOME, "NETHER_STAR"),
        ASSISTANT(Text.HUB_TAB_ASSISTANT, "ENCHANTED_BOOK"),
        MANAGE(Text.HUB_TAB_MANAGE, "COMPARATOR"),
        HELP(Text.HUB_TAB_HELP, "BOOK"),
        DISCOVER(Text.HUB_TAB_DISCOVER, "SPYGLASS"),
        NEWS(Text.HUB_TAB_NEWS, "BELL"),
        LINKS(Text.HUB_TAB_LINKS, "COMPASS");

        final Text label;
        final String icon;

        Tab(Text label, String icon) {
            this.label = label;
            this.icon = icon;
        }
    }

    /** What a clicked row does. */
    static final class Action {
        final Type type;
        /**
         * Payload whose meaning depends on the type: LINK label, MANAGE plugin key, RUN command line,
         * ERRORS plugin name, AI_OPEN chat id.
         */
        final String value;
        /** LINK target URL. */
        final String url;
        /** First click only arms; a second click within the confirm window runs. */
        final boolean confirm;

        enum Type {
            MANAGE, LINK, RUN, ERRORS, DIAGNOSTIC,
            AI_LINK, AI_ASK, AI_NEW, AI_ERRORS, AI_UNLINK, AI_UNDO, AI_RESUME,
            AI_COPY, AI_EXIT, AI_HISTORY, AI_OPEN, NONE
        }

        Action(Type type, String value, String url, boolean confirm) {
            this.type = type;
            this.value = value;
            this.url = url;
            this.confirm = confirm;
        }
    }

    /**
     * One row of a tab, before it becomes a widget.
     *
     * @param text   the row's title
     * @param icon   material name of the row's item
     * @param lore   detail lines
     * @param action what a click does
     * @param glow   render the row highlighted
     */
    static final class Row {
        final String text;
        final String icon;
        final List<String> lore;
        final Action action;
        final boolean glow;
        /** Preview art shown beside the rows on drawn screens, or null. */
        String image;
        /** Square logo of the row, or null. */
        String logo;

        Row(String text, String icon, List<String> lore, Action action, boolean glow) {
            this.text = text;
            this.icon = icon;
            this.lore = lore;
            this.action = action;
            this.glow = glow;
        }

        /** Sets the preview art; null or empty means none. */
        Row image(String url) {
            this.image = url == null || url.isEmpty() ? null : url;
            return this;
        }

        /** Sets the square logo; null or empty means none. */
        Row logo(String url) {
            this.logo = url == null || url.isEmpty() ? null : url;
            return this;
        }
    }

    /** Per-player hub state. */
    static final class State {
        Tab tab = Tab.HOME;
        /** Page across the tab's full listing. */
        int page;
        String managed;
        ScreenMode mode = ScreenMode.CHEST;
        /** Widget id to action, rebuilt with every layout. */
        final Map<String, Action> actions = new HashMap<>();
        /** Row id to {image, icon}: the preview frame follows the cursor across rows. */
        final Map<String, String[]> previews = new HashMap<>();
        String confirmId;
        long confirmUntil;
        /** Why the hub fell back to chest mode, or null. */
        String chestNote;
        /** Assistant tab flags: conversation shown, pending jump into it, chat history list. */
        boolean aiView, aiJump, aiList;
    }

    /**
     * Keyed by player UUID.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    /** Built-in art for the Ultimate bundle when the catalog has none. */
    static final int ULTIMATE_BUNDLE_ID = 1;
    static final String ULTIMATE_LOGO = "https://media.example/media/ultimate-logo.png";
    static final String ULTIMATE_BANNER = "https://media.example/media/ultimate-banner.png";

    /** Built-in Pack Studio art. */
    static final String STUDIO_LOGO = "https://media.example/media/studio-logo.png";
    static final String STUDIO_BANNER = "https://media.example/media/studio-banner.png";

    /** Built-in Subscription art and fallback link. */
    static final String SUB_LOGO = "https://media.example/media/subscription-logo.png";
    static final String SUB_BANNER = "https://media.example/media/subscription-banner.png";
    static final String SUBSCRIPTION_URL = "https://store.example/subscription?utm_source=minecraft&utm_medium=hub";

    /** Size of the preview image frame. */
    static final double PREVIEW_W = 0.84;
    static final double PREVIEW_H = 0.6;

    private SPluginsHub() {
    }

    public static void open(Player p, ScreenMode forced) {
        // State outlives the screen: tab, page and chosen plugin persist across reopens until
        // forget.
        State st = STATES.computeIfAbsent(p.getUniqueId(), u -> new State());
        if (forced != null) {
            Screens.setPlayerMode(p, forced);
        }
        if (forced == ScreenMode.PINNED) {
            ScreenData.setCursorSeen(p.getUniqueId(), null);
        }
        HubCatalog.refreshIfOld();
        // The first layout is built for a drawn mode, which the cursor test opens without a rebuild
        // and whose pages are never fewer than the chest's; the real mode is known once open.
        st.mode = ScreenMode.FLOATING;
        ScreenSpec spec = ScreenSpec.builder(SCREEN_ID)
                .layout(build(p, st))
                .mode(ScreenMode.AUTO)
                .onInput(SPluginsHub::onInput)
                .build();
        // If the screen does not open, st.mode stays FLOATING.
        ScreenOpenResult r = Screens.open(p, spec);
        if (!r.isOpened()) {
            return;
        }
        st.mode = r.getMode();
        // The note is kept only when the screen really opened as a chest; a drawn mode clears any
        // note from an earlier open.
        st.chestNote = r.getMode() == ScreenMode.CHEST ? r.getNote() : null;
        // The first layout was built for a drawn mode, so only a chest needs a rebuild.
        if (r.getMode() == ScreenMode.CHEST) {
            refresh(p, st); // rebuild for the chest and its note
        }
    }

    /** Rebuild the layout if the hub is the player's current screen. */
    private static void refresh(Player p, State st) {
        ScreenSession s = Screens.get(p);
        // Does nothing unless the hub is the player's current screen, so a late refresh never
        // redraws another screen.
        if (s == null || !SCREEN_ID.equals(s.getSpec().getId())) {
            return;
        }
        s.setLayout(build(p, st));
    }

    static void onInput(ScreenSession s, ScreenInput in) {
        Player p = s.getPlayer();
        // No state means forget already ran for this player; input is ignored.
        State st = STATES.get(p.getUniqueId());
        if (st == null) {
            return;
        }
        if (in instanceof ScreenInput.Closed) {
            return;
        }
        if (in instanceof ScreenInput.Scroll) {
            // The page may go out of range here; build clamps it.
            st.page += ((ScreenInput.Scroll) in).getDelta();
            refresh(p, st);
            return;
        }
        if (in instanceof ScreenInput.Hover) {
            String id = ((ScreenInput.Hover) in).getWidgetId();
            ScreenWidget w = id == null ? null : s.getLayout().get(id);
            // No hovered widget, or one without lore, restores the default hint; otherwise the
            // lore lines are joined with two spaces.
            String hint = w == null || w.getLore().isEmpty() ? defaultHint() : String.join("  ", w.getLore());
            ScreenLayout l = s.getLayout();
            ScreenWidget hintW = l.get("hint");
            if (hintW != null) {
                l = l.with(hintW.toBuilder().text(hint).build());
            }
            // The preview frame follows the hovered row's art.
            String[] pv = id == null ? null : st.previews.get(id);
            ScreenWidget frame = l.get("preview");
            // Swaps the frame only when the hovered row has art and it differs from the image
            // already shown.
            if (pv != null && frame != null && !pv[0].equals(frame.getImageUrl())) {
                l = l.with(preview(pv));
            }
            s.setLayout(l);
            return;
        }
        if (!(in instanceof ScreenInput.Click)) {
            return;
        }
        String id = ((ScreenInput.Click) in).getWidgetId();
        if (id == null) {
            return;
        }
        if (id.equals("close")) {
            s.close();
            return;
        }
        if (id.startsWith("tab:")) {
            // The id after "tab:" must be a Tab constant name.
            st.tab = Tab.valueOf(id.substring(4));
            // Switching tabs starts at page 0 and leaves the assistant conversation and history
            // list.
            st.page = 0;
            st.aiView = false;
            st.aiList = false;
            // The chosen plugin is kept only while staying on MANAGE.
            if (st.tab != Tab.MANAGE) {
                st.managed = null;
            }
            if (st.tab == Tab.NEWS) {
                // Marking news seen before the refresh removes the NEWS badge in the layout built
                // next.
                HubData.markNewsSeen(p, HubCatalog.get());
            }
            refresh(p, st);
            return;
        }
        if (id.equals("back")) {
            st.managed = null;
            st.aiList = false;
            st.page = 0;
            refresh(p, st);
            return;
        }
        if (id.equals("prev") || id.equals("next")) {
            st.page += id.equals("next") ? 1 : -1;
            refresh(p, st);
            return;
        }
        Action a = st.actions.get(id);
        if (a == null) {
            return;
        }
        // Confirmed actions need a second click on the same widget within 4 seconds.
        if (a.confirm) {
            // Arms when the click is on a different widget or the window has passed: a click at t
            // sets confirmUntil to t + 4000 ms, and only a second click on the same id by then
            // runs the action.
            if (!id.equals(st.confirmId) || System.currentTimeMillis() > st.confirmUntil) {
                st.confirmId = id;
                st.confirmUntil = System.currentTimeMillis() + 4000;
                ScreenWidget w = s.getLayout().get(id);
                if (w != null) {
                    s.setLayout(s.getLayout().with(w.toBuilder()
                            .text(TM.g(Text.HUB_CONFIRM)).glow(true).build()));
                }
                return;
            }
            // Disarms after running, so the next click on the same widget has to confirm again.
            st.confirmId = null;
        }
        run(p, s, st, a);
    }

    private static void run(Player p, ScreenSession s, State st, Action a) {
        switch (a.type) {
            case MANAGE -> {
                st.tab = Tab.MANAGE;
                st.managed = a.value;
                st.page = 0;
                refresh(p, st);
            }
            case LINK -> {
                // With dialogs on a drawn screen the hub stays and waits for the player to look away;
                // otherwise it closes before the link is sent.
                if (HubLinks.dialogsAvailable() && s.getMode() != ScreenMode.CHEST) {
                    // The session stays open; the back callback reopens the hub only if it is no
                    // longer open.
                    s.holdClicksUntilLookAway();
                } else {
                    s.close();
                }
                // The tab name is passed lower-cased, for example "links".
                HubLinks.send(p, a.value, a.url, st.tab.name().toLowerCase(Locale.ROOT), () -> back(p));
            }
            case RUN -> {
                s.close();
                p.performCommand(a.value);
            }
            case ERRORS -> {
                s.close();
                List<String> lines = LoadErrorCollector.linesOf(a.value);
                if (lines.isEmpty()) {
                    p.sendMessage(StringConverter.coloredString(TM.g(Text.HUB_MANAGE_NO_ERRORS)));
                }
                // Show at most the last 15 lines.
                for (int i = Math.max(0, lines.size() - 15); i < lines.size(); i++) {
                    p.sendMessage(StringConverter.coloredString("&c" + lines.get(i)));
                }
            }
            case DIAGNOSTIC -> {
                // Offer the report for copying; if that fails, print it to the console.
                boolean clipboard = HubLinks.dialogsAvailable() && s.getMode() != ScreenMode.CHEST;
                if (clipboard) {
                    s.holdClicksUntilLookAway();
                } else {
                    s.close();
                }
                String report = DiagnosticReport.build();
                // On a failed copy the screen is closed even on the clipboard path, and the report
                // goes to the console.
                if (!HubLinks.sendCopy(p, TM.g(Text.HUB_HELP_DIAGNOSTIC_READY), report, () -> back(p))) {
                    s.close();
                    Utils.sendConsoleFlatMsg(SCore.plugin, report);
                    p.sendMessage(StringConverter.coloredString(TM.g(Text.HUB_HELP_DIAGNOSTIC_CONSOLE)));
                }
            }
            // Asking or linking leaves the conversation view and resets the page before the
            // assistant takes over.
            case AI_LINK, AI_ASK, AI_NEW -> {
                st.aiView = false;
                st.page = 0;
                HubAssistant.run(p, s, a.type.name(), a.value);
            }
            case AI_ERRORS, AI_UNLINK, AI_UNDO, AI_COPY -> HubAssistant.run(p, s, a.type.name(), a.value);
            case AI_RESUME -> {
                // Drawn screens show the conversation in the hub; chest mode leaves it to the assistant.
                if (s.getMode() != ScreenMode.CHEST) {
                    st.aiView = true;
                    st.aiJump = true;
                    refresh(p, st);
                    // break leaves the switch, so the assistant is not run as well.
                    break;
                }
                HubAssistant.run(p, s, a.type.name(), a.value);
            }
            case AI_EXIT -> {
                st.aiView = false;
                st.page = 0;
                refresh(p, st);
            }
            case AI_HISTORY -> {
                st.aiList = true;
                st.aiView = false;
                st.page = 0;
                refresh(p, st);
            }
            case AI_OPEN -> {
                // A chat id that cannot be selected leaves the hub unchanged.
                if (!AiHistory.select(p.getUniqueId(), a.value)) {
                    break;
                }
                st.aiList = false;
                st.page = 0;
                if (s.getMode() != ScreenMode.CHEST) {
                    st.aiView = true;
                    st.aiJump = true;
                    refresh(p, st);
                    break;
                }
                // Chest mode hands the selected chat to the assistant as a resume with no payload.
                HubAssistant.run(p, s, "AI_RESUME", null);
            }
            default -> { }
        }
    }

    /** Switches an open drawn hub to the assistant conversation; false if there is none. */
    static boolean showConversation(Player p) {
        State st = STATES.get(p.getUniqueId());
        ScreenSession s = Screens.get(p);
        // Only an open hub in a drawn mode can switch; in chest mode the caller gets false.
        if (st == null || s == null || !SCREEN_ID.equals(s.getSpec().getId())
                || !s.isOpen() || s.getMode() == ScreenMode.CHEST) {
            return false;
        }
        st.tab = Tab.ASSISTANT;
        st.aiView = true;
        // Sets the jump flag for HubAssistant.conversation, as AI_RESUME does.
        st.aiJump = true;
        refresh(p, st);
        return true;
    }

    /** True when the hub is open in a drawn (non-chest) mode. */
    static boolean isScreenOpen(Player p) {
        ScreenSession s = Screens.get(p);
        return s != null && SCREEN_ID.equals(s.getSpec().getId()) && s.isOpen()
                && s.getMode() != ScreenMode.CHEST;
    }

    /**
     * Top of the first row.
     */
    static double rowTop() {
        return ROW_TOP;
    }

    /**
     * Top of the bottom bar.
     */
    static double barTop() {
        return 1.166;
    }

    static void refreshIfOpen(Player p) {
        State st = STATES.get(p.getUniqueId());
        if (st != null) {
            refresh(p, st);
        }
    }

    /**
     * Builds an action with no URL, for types other than LINK.
     */
    static Action action(Action.Type type, String value, boolean confirm) {
        return new Action(type, value, null, confirm);
    }

    /** Reopens the hub after a link or copy dialog, unless it is already open. */
    static void back(Player p) {
        // Reopens only for an online player who still has score.hub.
        if (!p.isOnline() || !p.hasPermission("score.hub")) {
            return;
        }
        ScreenSession cur = Screens.get(p);
        // A hub already open is left alone rather than reopened.
        if (cur != null && SCREEN_ID.equals(cur.getSpec().getId()) && cur.isOpen()) {
            return;
        }
        // Null keeps the player's current screen mode.
        open(p, null);
    }

    static ScreenLayout build(Player p, State st) {
        HubCatalog cat = HubCatalog.get();
        List<ScreenWidget> w = new ArrayList<>();
        // Actions are rebuilt from scratch, so a click on an id left over from an earlier layout
        // finds no action and is ignored.
        st.actions.clear();

        // Title, hidden in chest mode.
        w.add(ScreenWidget.builder("title", WidgetKind.LABEL).at(0.04, 0.02).size(1.2, 0.07)
                .text("&b&lSPlugins &f&lHub").textScale(1.2).hiddenInChest().build());

        // Tabs spread evenly across the width.
        boolean newNews = HubData.hasUnseenNews(p, cat);
        // Seven tabs share 2.12 units, so each step is about 0.303 and each tab about 0.293 wide;
        // the last tab ends near 2.15, just left of the close button at 2.17.
        double tabStep = 2.12 / Tab.values().length;
        double tabW = tabStep - 0.01;
        for (Tab t : Tab.values()) {
            String label = TM.g(t.label) + (t == Tab.NEWS && newNews ? TM.g(Text.HUB_TAB_NEW_BADGE) : "");
            w.add(ScreenWidget.builder("tab:" + t.name(), WidgetKind.BUTTON)
                    .at(0.04 + t.ordinal() * tabStep, 0.11).size(tabW, 0.09)
                    .text(label).icon(t.icon).selected(t == st.tab).glow(t == st.tab)
                    .chestSlot(t.ordinal())
                    .build());
        }
        String close = st.mode == ScreenMode.CHEST ? TM.g(Text.HUB_CLOSE) : "&c&l✘";
        w.add(ScreenWidget.builder("close", WidgetKind.BUTTON).at(2.17, 0.11).size(0.19, 0.09)
                .text(close).icon("BARRIER").chestSlot(8).build());

        // Cleared with the actions; the assistant conversation adds no previews, so hovering there
        // never moves a frame.
        st.previews.clear();
        int pages;
        // The conversation view exists only on drawn screens; in chest mode the assistant tab
        // lists rows even if aiView is set.
        if (st.tab == Tab.ASSISTANT && st.aiView && st.mode != ScreenMode.CHEST) {
            // The assistant conversation draws its own widgets.
            pages = HubAssistant.conversation(p, st, w);
        } else {
            List<Row> rows = rows(p, st, cat);
            int perPage = st.mode == ScreenMode.CHEST ? CHEST_ROWS : SCREEN_ROWS;
            // Ceiling division with a floor of one page: 17 rows at 8 per page give (17 + 7) / 8 =
            // 3 pages, and an empty list still gives 1.
            pages = Math.max(1, (rows.size() + perPage - 1) / perPage);
            // Clamps the page into 0..pages-1, so scrolling or prev/next past either end, or a
            // shorter list after a refresh, lands on the nearest real page.
            st.page = Math.max(0, Math.min(st.page, pages - 1));
            int from = st.page * perPage;

            // Rows narrow to make room for the preview frame only on drawn pages that have an image.
            boolean preview = false;
            if (st.mode != ScreenMode.CHEST) {
                for (int i = from; i < Math.min(rows.size(), from + perPage); i++) {
                    if (rows.get(i).image != null) {
                        preview = true;
                    }
                }
            }
            // A narrowed row ends at 1.48, leaving room for the preview frame at 1.52 to 2.36; a
            // full-width row also ends at 2.36.
            double rowW = preview ? 1.44 : 2.32;
            String[] first = null;
            for (int i = from; i < Math.min(rows.size(), from + perPage); i++) {
                Row r = rows.get(i);
                int idx = i - from;
                // The id uses the absolute row index, not the on-page index, so row 9 on page 2 is
                // "row:9"; actions and previews are keyed by this id.
                String id = "row:" + i;
                // Rows without an action are plain labels.
                WidgetKind kind = r.action.type == Action.Type.NONE ? WidgetKind.LABEL : WidgetKind.TILE;
                // Rows sit at y = 0.25 + idx × 0.112, each 0.105 tall; the eighth row (idx 7) ends
                // at about 1.139, above the bottom bar at 1.166.
                w.add(ScreenWidget.builder(id, kind)
                        .at(0.04, ROW_TOP + idx * ROW_STEP).size(rowW, ROW_H).text(r.text).icon(r.icon)
                        .logo(r.logo).lore(r.lore).glow(r.glow)
                        .chestSlot(9 + idx).build());
                // Rows without an action are left out of the map, so clicking them does nothing.
                if (r.action.type != Action.Type.NONE) {
                    st.actions.put(id, r.action);
                }
                if (r.image != null) {
                    String[] pv = new String[] {r.image, r.icon};
                    st.previews.put(id, pv);
                    // The frame starts on the first row on the page that has art.
                    if (first == null) {
                        first = pv;
                    }
                }
            }
            // The frame starts on the first row's art; hovering switches it.
            if (preview && first != null) {
                w.add(preview(first));
            }
        }

        // Bottom bar.
        double barV = barTop();
        // && binds tighter than ||: Back shows inside a chosen plugin's panel on MANAGE, or in the
        // chat history list on ASSISTANT.
        if (st.tab == Tab.MANAGE && st.managed != null || st.tab == Tab.ASSISTANT && st.aiList) {
            w.add(ScreenWidget.builder("back", WidgetKind.BUTTON).at(0.04, barV).size(0.3, 0.08)
                    .text(TM.g(Text.HUB_BACK)).icon("ARROW").chestSlot(45).build());
        }
        // Page controls appear only with more than one page; each end disables its button.
        if (pages > 1) {
            w.add(ScreenWidget.builder("prev", WidgetKind.BUTTON).at(0.75, barV).size(0.3, 0.08)
                    .text(TM.g(Text.HUB_PREVIOUS)).icon("ARROW").enabled(st.page > 0).chestSlot(48).build());
            w.add(ScreenWidget.builder("page", WidgetKind.LABEL).at(1.07, barV).size(0.26, 0.08)
                    .text(TM.g(Text.HUB_PAGE).replace("%page%", "" + (st.page + 1)).replace("%max%", "" + pages))
                    .icon("PAPER").chestSlot(49).build());
            w.add(ScreenWidget.builder("next", WidgetKind.BUTTON).at(1.35, barV).size(0.3, 0.08)
                    .text(TM.g(Text.HUB_NEXT)).icon("ARROW").enabled(st.page < pages - 1).chestSlot(50).build());
        }
        // Catalog source and chest-mode note go into the info lore.
        List<String> info = new ArrayList<>();
        info.add(TM.g(Text.HUB_CATALOG_SOURCE).replace("%source%", cat.source));
        if (st.chestNote != null) {
            info.add(TM.g(Text.HUB_MODE).replace("%reason%", st.chestNote));
        }
        w.add(ScreenWidget.builder("info", WidgetKind.LABEL).at(1.9, barV).size(0.46, 0.08)
                .text("&7SCore " + SCore.plugin.getDescription().getVersion())
                .lore(info).icon("BOOK").chestSlot(53).build());
        // Footer hint, replaced by the hovered widget's lore.
        w.add(ScreenWidget.builder("hint", WidgetKind.LABEL).at(0.04, barV + 0.09).size(2.32, 0.07)
                .text(defaultHint()).textScale(0.8).hiddenInChest().build());
        return new ScreenLayout(TM.g(Text.HUB_TITLE) + " &8- " + TM.g(st.tab.label), W, H, w, 6);
    }

    /** Packs reserved for subscribers: subscriber kind or a token cost. */
    static boolean isSubscriberPack(HubCatalog.Entry e) {
        // Kind is matched ignoring case; any positive token cost also makes a pack a subscriber
        // pack.
        return "subscriber".equalsIgnoreCase(e.kind) || e.tokenCost > 0;
    }

    /** The catalog link with this id and a non-empty URL, or null. */
    static HubCatalog.Link linkOf(HubCatalog cat, String id) {
        for (HubCatalog.Link l : cat.links) {
            // Ids are matched exactly here; linkUrl matches ignoring case.
            if (id.equals(l.id) && l.url != null && !l.url.isEmpty()) {
                return l;
            }
        }
        return null;
    }

    /** The preview image frame for {image, icon}. */
    static ScreenWidget preview(String[] pv) {
        return ScreenWidget.builder("preview", WidgetKind.IMAGE).at(1.52, 0.25).size(PREVIEW_W, PREVIEW_H)
                .image(pv[0]).icon(pv[1]).hiddenInChest().build();
    }

    static String defaultHint() {
        // Swaps dark gray &8 for gray &7 across both hint texts.
        return (TM.g(Text.HUB_HINT) + "  " + TM.g(Text.HUB_SNEAK_HINT)).replace("&8", "&7");
    }

    /** The rows of the current tab, in display order. */
    static List<Row> rows(Player p, State st, HubCatalog cat) {
        return switch (st.tab) {
            case HOME ->
                homeRows(cat);
            case ASSISTANT ->
                st.aiList ? HubAssistant.historyRows(p) : HubAssistant.rows(p);
            case MANAGE ->
                manageRows(st, cat);
            case HELP ->
                helpRows(cat);
            case DISCOVER ->
                discoverRows(cat);
            case NEWS ->
                newsRows(cat);
            case LINKS ->
                linkRows(cat);
        };
    }

    /** The catalog icon when set, else the known plugin's logo; null when neither exists. */
    static String logo(KnownPlugin k, HubCatalog.Entry e) {
        if (e != null && e.icon != null && !e.icon.isEmpty()) {
            return e.icon;
        }
        return k == null ? null : k.getLogoUrl();
    }

    private static Action none() {
        return new Action(Action.Type.NONE, null, null, false);
    }

    private static Action link(String label, String url) {
        return new Action(Action.Type.LINK, label, url, false);
    }

    /** HOME - installed plugins with their status, then upgrade offers. */
    private static List<Row> homeRows(HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        List<Row> upgrades = new ArrayList<>();
        for (InstalledPlugin ip : InstalledPlugin.scan()) {
            KnownPlugin k = ip.getKnown();
            List<String> lore = new ArrayList<>();
            StringBuilder title = new StringBuilder("&f&l" + k.getPluginName() + " &7" + ip.getVersion());
            // A null edition flag adds no edition label, and the catalog lookup is made with null.
            if (ip.getPremium() != null) {
                String edition = ip.getPremium() ? TM.g(Text.HUB_HOME_PREMIUM) : TM.g(Text.HUB_HOME_FREE);
                title.append("  ").append(edition);
            }
            HubCatalog.Entry e = cat.pluginEntry(k, ip.getPremium());
            final String status;
            if (!ip.isEnabled()) {
                status = TM.g(Text.HUB_HOME_DISABLED);
            } else if (e != null && e.latestVersion != null && !e.latestVersion.isEmpty()) {
                // Below zero means the installed version is older than the catalog's latest.
                if (HubCatalog.compareVersions(ip.getVersion(), e.latestVersion) < 0) {
                    status = TM.g(Text.HUB_HOME_UPDATE).replace("%version%", e.latestVersion);
                } else {
                    status = TM.g(Text.HUB_HOME_UP_TO_DATE);
                }
            } else {
                status = TM.g(Text.HUB_HOME_UPDATE_UNKNOWN);
            }
            title.append("  ").append(status);
            if (ip.getErrors() > 0) {
                title.append("  ").append(TM.g(Text.HUB_HOME_ERRORS).replace("%count%", "" + ip.getErrors()));
            }
            lore.add(TM.g(Text.HUB_HOME_VERSION).replace("%version%", ip.getVersion()));
            lore.add(status);
            // A negative object count adds no count line at all.
            if (ip.getObjects() >= 0) {
                // Only a real free-edition limit is shown as count/limit.
                if (ip.getFreeLimit() > 0 && ip.getFreeLimit() < 100000) {
                    lore.add(TM.g(Text.HUB_HOME_FREE_LIMIT)
                            .replace("%count%", "" + ip.getObjects())
                            .replace("%limit%", "" + ip.getFreeLimit()));
                } else {
                    lore.add(TM.g(Text.HUB_HOME_OBJECTS).replace("%count%", "" + ip.getObjects()));
                }
            }
            lore.add(ip.getErrors() > 0
                    ? TM.g(Text.HUB_HOME_ERRORS).replace("%count%", "" + ip.getErrors())
                    : TM.g(Text.HUB_HOME_NO_ERROR));
            lore.add(TM.g(Text.HUB_HOME_CLICK_MANAGE));
            rows.add(new Row(title.toString(), k.getIcon(), lore,
                    new Action(Action.Type.MANAGE, k.getKey(), null, false), false)
                    .logo(logo(k, e)));
            // A free edition gets an upgrade offer when the catalog has its premium entry.
            if (Boolean.FALSE.equals(ip.getPremium())) {
                HubCatalog.Entry prem = cat.pluginEntry(k, true);
                if (prem != null && prem.url != null && !prem.url.isEmpty()
                        && "premium".equalsIgnoreCase(prem.edition)) {
                    List<String> l = new ArrayList<>();
                    l.add(TM.g(Text.HUB_HOME_UPGRADE_LORE));
                    l.add(TM.g(Text.HUB_DISCOVER_PRICE).replace("%price%", prem.priceText()));
                    l.add(TM.g(Text.HUB_CLICK_LINK));
                    upgrades.add(new Row(TM.g(Text.HUB_HOME_UPGRADE).replace("%plugin%", k.getPluginName()),
                            "NETHER_STAR", l,
                            link(k.getPluginName() + " Premium", prem.url), true));
                }
            }
        }
        rows.addAll(upgrades); // upgrade offers come last
        return rows;
    }

    /** MANAGE - a panel for the chosen plugin; until one is picked, the list of installed plugins. */
    private static List<Row> manageRows(State st, HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        // A key that no longer resolves, or a plugin no longer installed, drops back to the plugin
        // list and clears the selection.
        KnownPlugin k = st.managed == null ? null : KnownPlugin.byKey(st.managed);
        if (k == null || !InstalledPlugin.isInstalled(k)) {
            st.managed = null;
            rows.add(new Row(TM.g(Text.HUB_MANAGE_CHOOSE), "PAPER", new ArrayList<>(), none(), false));
            for (InstalledPlugin ip : InstalledPlugin.scan()) {
                List<String> l = new ArrayList<>();
                l.add(TM.g(Text.HUB_HOME_VERSION).replace("%version%", ip.getVersion()));
                l.add(TM.g(Text.HUB_HOME_CLICK_MANAGE));
                rows.add(new Row("&f&l" + ip.getKnown().getPluginName(), ip.getKnown().getIcon(), l,
                        new Action(Action.Type.MANAGE, ip.getKnown().getKey(), null, false), false)
                        .logo(logo(ip.getKnown(), cat.pluginEntry(ip.getKnown(), null))));
            }
            return rows;
        }
        rows.add(new Row("&f&l" + k.getPluginName(), k.getIcon(), new ArrayList<>(), none(), true)
                .logo(logo(k, cat.pluginEntry(k, null))));
        if (k.getCommand() != null) {
            // Reload needs a confirming second click.
            rows.add(new Row(TM.g(Text.HUB_MANAGE_RELOAD) + " &8(/" + k.getCommand() + " reload)",
                    "LIME_DYE", lore(TM.g(Text.HUB_CONFIRM)),
                    new Action(Action.Type.RUN, k.getCommand() + " reload", null, true), false));
            rows.add(new Row(TM.g(Text.HUB_MANAGE_EDITOR) + " &8(/" + k.getCommand() + " editor)",
                    "WRITABLE_BOOK", new ArrayList<>(),
                    new Action(Action.Type.RUN, k.getCommand() + " editor", null, false), false));
        }
        rows.add(new Row(TM.g(Text.HUB_MANAGE_WIKI), "BOOK", lore(TM.g(Text.HUB_CLICK_LINK)),
                link(k.getPluginName() + " wiki", k.getDocsUrl()), false));
        HubCatalog.Entry e = cat.pluginEntry(k, null);
        if (e != null && e.url != null && !e.url.isEmpty()) {
            rows.add(new Row(TM.g(Text.HUB_MANAGE_CHANGELOG), "KNOWLEDGE_BOOK", lore(TM.g(Text.HUB_CLICK_LINK)),
                    link(k.getPluginName() + " updates", e.url), false));
        }
        int errors = LoadErrorCollector.linesOf(k.getPluginName()).size();
        rows.add(new Row(TM.g(Text.HUB_MANAGE_ERRORS) + " &8(" + errors + ")",
                errors > 0 ? "REDSTONE" : "LIME_DYE", new ArrayList<>(),
                new Action(Action.Type.ERRORS, k.getPluginName(), null, false), errors > 0));
        if (errors > 0 && HubAssistant.enabled()) {
            // Offer to ask the assistant about the load errors.
            rows.add(new Row(TM.g(Text.AI_ERRORS).replace("%count%", "" + errors), "ENCHANTED_BOOK",
                    lore(TM.g(Text.AI_ASK_LORE)),
                    new Action(Action.Type.AI_ERRORS, k.getKey(), null, false), true));
        }
        return rows;
    }

    /** HELP - diagnostic report, Discord, then each installed plugin's wiki. */
    private static List<Row> helpRows(HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        rows.add(new Row(TM.g(Text.HUB_HELP_DIAGNOSTIC), "SPYGLASS",
                Arrays.asList(TM.gA(Text.HUB_HELP_DIAGNOSTIC_LORE)),
                new Action(Action.Type.DIAGNOSTIC, null, null, false), true));
        rows.add(new Row(TM.g(Text.HUB_HELP_DISCORD), "BELL", lore(TM.g(Text.HUB_CLICK_LINK)),
                link("Discord", linkUrl(cat, "discord", "https://discord.gg/example")), false));
        for (InstalledPlugin ip : InstalledPlugin.scan()) {
            KnownPlugin k = ip.getKnown();
            rows.add(new Row(TM.g(Text.HUB_HELP_WIKI).replace("%plugin%", k.getPluginName()),
                    "BOOK", lore(TM.g(Text.HUB_CLICK_LINK)),
                    link(k.getPluginName() + " wiki", k.getDocsUrl()), false));
        }
        return rows;
    }

    /** DISCOVER - bundles, the subscription, plugins not yet owned, packs, and Pack Studio last. */
    private static List<Row> discoverRows(HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        Set<String> done = new HashSet<>();
        for (HubCatalog.Entry e : cat.bundles) {
            List<String> l = new ArrayList<>();
            if (e.pitch != null && !e.pitch.isEmpty()) {
                l.add("&7" + e.pitch);
            }
            if (!e.items.isEmpty()) {
                l.add(TM.g(Text.HUB_DISCOVER_BUNDLE).replace("%items%", String.join(", ", e.items)));
            }
            l.add(TM.g(Text.HUB_DISCOVER_PRICE).replace("%price%", e.priceText()));
            l.add(TM.g(Text.HUB_CLICK_LINK));
            // The catalog's logo is used only together with its banner; otherwise the Ultimate bundle
            // falls back to its built-in art and other bundles to their icon.
            String[] own = e.id == ULTIMATE_BUNDLE_ID
                    ? new String[] {ULTIMATE_LOGO, ULTIMATE_BANNER} : new String[] {e.icon, e.icon};
            // The catalog logo is used only when both icon and banner are set; a non-Ultimate
            // bundle with an empty icon gets an empty logo, which Row.logo turns into null.
            String logo = !e.icon.isEmpty() && !e.banner.isEmpty() ? e.icon : own[0];
            // An Ultimate bundle with no catalog banner gets the built-in banner; other bundles
            // fall back to their icon.
            String banner = !e.banner.isEmpty() ? e.banner : own[1];
            rows.add(new Row("&6&l" + e.name + "  &7" + e.priceText(), "ENDER_CHEST", l,
                    link(e.name, e.url), true).logo(logo).image(banner));
        }
        // Subscription card, with built-in art and link when the catalog has none.
        HubCatalog.Link sub = linkOf(cat, "subscription");
        rows.add(new Row(TM.g(Text.HUB_DISCOVER_SUB), "NETHER_STAR",
                lore(TM.g(Text.HUB_DISCOVER_SUB_PLUGINS),
                        TM.g(Text.HUB_DISCOVER_SUB_PACKS),
                        TM.g(Text.HUB_DISCOVER_SUB_CHAT),
                        TM.g(Text.HUB_CLICK_LINK)),
                link("Subscription", sub != null ? sub.url : SUBSCRIPTION_URL), true)
                .logo(sub != null && !sub.icon.isEmpty() && sub.icon.startsWith("http")
                        ? sub.icon : SUB_LOGO)
                .image(sub != null && !sub.image.isEmpty()
                        ? sub.image : SUB_BANNER));
        // Installed key -> Premium/Free, so a FREE copy can be offered its paid version as an upgrade.
        Map<KnownPlugin, Boolean> installed = new HashMap<>();
        for (InstalledPlugin ip : InstalledPlugin.scan()) {
            installed.put(ip.getKnown(), ip.getPremium());
        }
        for (HubCatalog.Entry e : cat.plugins) {
            KnownPlugin k = KnownPlugin.byKey(e.key);
            // SCore itself is never offered.
            if (k == KnownPlugin.SCORE) {
                continue;
            }
            // Installed plugins are skipped, except a free copy facing its premium edition.
            boolean upgrade = false;
            // An entry whose key matches no known plugin counts as not installed and is always
            // offered.
            if (k != null && installed.containsKey(k)) {
                Boolean premium = installed.get(k);
                // Only a premium entry facing an installed free copy stays; a null edition flag
                // (unknown) is skipped like any installed plugin.
                if ("premium".equalsIgnoreCase(e.edition) && Boolean.FALSE.equals(premium)) {
                    upgrade = true;
                } else {
                    continue;
                }
            }
            // Entries with the same key, or name when the key is empty, and the same edition are
            // listed once; the first one in catalog order wins.
            String dedupe = (e.key != null && !e.key.isEmpty() ? e.key : e.name) + "/" + e.edition;
            if (!done.add(dedupe)) {
                continue;
            }
            List<String> l = new ArrayList<>();
            if (upgrade) {
                l.add(TM.g(Text.HUB_DISCOVER_UPGRADE));
            }
            if (e.pitch != null && !e.pitch.isEmpty()) {
                l.add("&7" + e.pitch);
            }
            l.add(TM.g(Text.HUB_DISCOVER_PRICE).replace("%price%", e.priceText()));
            l.add(TM.g(Text.HUB_CLICK_LINK));
            String ed = e.edition == null || e.edition.isEmpty() ? "" : " &8(" + e.edition + ")";
            rows.add(new Row("&f&l" + e.name + ed + "  &7" + e.priceText(),
                    k != null ? k.getIcon() : "CHEST", l, link(e.name, e.url), e.salePercent > 0 || upgrade)
                    .logo(logo(k, e))
                    .image(e.banner != null && !e.banner.isEmpty() ? e.banner : e.icon));
        }
        // Official packs first, then community ones; subscriber packs are left out.
        List<HubCatalog.Entry> packs = new ArrayList<>();
        // Two passes keep catalog order inside each group while putting official packs ahead of
        // community ones.
        for (HubCatalog.Entry e : cat.packs) {
            if (e.official && !isSubscriberPack(e)) {
                packs.add(e);
            }
        }
        for (HubCatalog.Entry e : cat.packs) {
            if (!e.official && !isSubscriberPack(e)) {
                packs.add(e);
            }
        }
        for (HubCatalog.Entry e : packs) {
            List<String> l = new ArrayList<>();
            l.add(e.official ? TM.g(Text.HUB_DISCOVER_PACK) : TM.g(Text.HUB_DISCOVER_COMMUNITY));
            if (e.pitch != null && !e.pitch.isEmpty()) {
                l.add("&7" + e.pitch);
            }
            l.add(TM.g(Text.HUB_DISCOVER_PRICE).replace("%price%", e.priceText()));
            l.add(TM.g(Text.HUB_CLICK_LINK));
            rows.add(new Row((e.official ? "&d" : "&b") + e.name + "  &7" + e.priceText(), "CHEST", l,
                    link(e.name, e.url), e.salePercent > 0)
                    .logo(e.icon) // an empty icon means no logo
                    .image(e.banner != null && !e.banner.isEmpty() ? e.banner : e.icon));
        }
        // Pack Studio is always the last row, with built-in art when the catalog has none.
        HubCatalog.Link studio = linkOf(cat, "studio");
        rows.add(new Row(TM.g(Text.HUB_DISCOVER_STUDIO), "ANVIL",
                lore(TM.g(Text.HUB_DISCOVER_STUDIO_LORE), TM.g(Text.HUB_CLICK_LINK)),
                link("Pack Studio", linkUrl(cat, "studio", "https://store.example/custom-minecraft-pack")), true)
                .logo(studio != null && studio.icon.startsWith("http") ? studio.icon : STUDIO_LOGO)
                .image(studio != null && !studio.image.isEmpty() ? studio.image : STUDIO_BANNER));
        if (rows.size() == 1) {
            rows.add(0, new Row(TM.g(Text.HUB_DISCOVER_EMPTY), "PAPER", new ArrayList<>(), none(), false));
        }
        return rows;
    }

    /** NEWS - promotions first, then the dated news. */
    private static List<Row> newsRows(HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        // Kept local to the call, as SimpleDateFormat instances are not thread-safe; dates use the
        // JVM's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        for (HubCatalog.News n : cat.promotions) {
            List<String> l = new ArrayList<>();
            l.add(TM.g(Text.HUB_NEWS_PROMO) + (n.discount > 0 ? " &e-" + n.discount + "%" : ""));
            if (!n.text.isEmpty()) {
                l.add("&7" + n.text);
            }
            // A non-positive end time means no end date is shown.
            if (n.end > 0) {
                l.add(TM.g(Text.HUB_NEWS_UNTIL).replace("%date%", df.format(new Date(n.end))));
            }
            if (!n.url.isEmpty()) {
                l.add(TM.g(Text.HUB_CLICK_LINK));
            }
            rows.add(new Row("&6&l" + n.title
                    + (n.discount > 0 ? " &e-" + n.discount + "%" : ""), "GOLD_INGOT", l,
                    n.url.isEmpty() ? none() : link(n.title, n.url), true).image(n.image));
        }
        for (HubCatalog.News n : cat.news) {
            List<String> l = new ArrayList<>();
            // A non-positive date means the news item shows no date line.
            if (n.date > 0) {
                l.add("&8" + df.format(new Date(n.date)));
            }
            if (!n.text.isEmpty()) {
                l.add("&7" + n.text);
            }
            if (!n.url.isEmpty()) {
                l.add(TM.g(Text.HUB_CLICK_LINK));
            }
            rows.add(new Row("&f" + n.title, "PAPER", l,
                    n.url.isEmpty() ? none() : link(n.title, n.url), false).image(n.image));
        }
        // Show a placeholder row when there is nothing to list.
        if (rows.isEmpty()) {
            rows.add(new Row(TM.g(Text.HUB_NEWS_EMPTY), "PAPER", new ArrayList<>(), none(), false));
        }
        return rows;
    }

    /** LINKS - every link except the ones shown on other tabs. */
    private static List<Row> linkRows(HubCatalog cat) {
        List<Row> rows = new ArrayList<>();
        for (HubCatalog.Link l : links(cat)) {
            // Ids are matched case-sensitively; any id starting with "review" is skipped.
            if (l.id.startsWith("review") || l.id.equals("suggestions") || l.id.equals("studio")
                    || l.id.equals("subscription")) {
                continue; // review, suggestion, Studio and Subscription links are not listed here
            }
            rows.add(new Row("&b" + l.label,
                    l.icon == null || l.icon.isEmpty() ? "COMPASS" : l.icon,
                    lore("&8" + l.url, TM.g(Text.HUB_CLICK_LINK)),
                    link(l.label, l.url), false));
        }
        return rows;
    }

    /** The catalog's links, or a built-in fallback list when it has none. */
    static List<HubCatalog.Link> links(HubCatalog cat) {
        // Returns the catalog's own list, not a copy.
        if (!cat.links.isEmpty()) {
            return cat.links;
        }
        List<HubCatalog.Link> list = new ArrayList<>();
        String[][] d = {
            {"website", "store.example", "https://store.example", "COMPASS"},
            {"docs", "Documentation", "https://store.example/docs", "BOOK"},
            {"discord", "Discord", "https://discord.gg/example", "BELL"},
            {"youtube", "YouTube @example", "https://www.youtube.com/@example", "PAINTING"},
            {"instagram", "Instagram @example", "https://www.instagram.com/example", "PAINTING"},
            {"donate", "donate.example", "https://donate.example", "EMERALD"},
            {"review-splugins", "store.example", "https://store.example/store", "SUNFLOWER"},
            {"review-spigot", "SpigotMC", "https://www.spigotmc.org/resources/authors/example.1/", "SUNFLOWER"},
            {"review-builtbybit", "BuiltByBit", "https://builtbybit.com/creators/example", "SUNFLOWER"}
        };
        for (String[] s : d) {
            HubCatalog.Link l = new HubCatalog.Link();
            l.id = s[0];
            l.label = s[1];
            l.url = s[2];
            l.icon = s[3];
            list.add(l);
        }
        return list;
    }

    /** Resolve one well-known link by id, falling back to the given default. */
    static String linkUrl(HubCatalog cat, String id, String def) {
        // The first id matching ignoring case wins; the default is used only when no link has that
        // id.
        for (HubCatalog.Link l : links(cat)) {
            if (l.id.equalsIgnoreCase(id)) {
                return l.url;
            }
        }
        return def;
    }

    static List<String> lore(String... lines) {
        // Wrapped in an ArrayList, so the result can take more lines.
        return new ArrayList<>(Arrays.asList(lines));
    }

    public static void forget(Player p) {
        // Later input for this player is ignored, and the next open starts on HOME.
        STATES.remove(p.getUniqueId());
    }
}
