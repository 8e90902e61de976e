/*
 * Builds and shows the client-side dialog windows of the hub and the assistant through the Paper
 * dialog API. available() checks once, by reflection, whether the server has this API and caches
 * the answer. show() is the shared frame for the one-button windows: the link, copy and link-code
 * windows. question, answer and changes assemble their own windows with inputs or several buttons.
 * Buttons that need the server use a custom click that works once and lasts 30 minutes, and they
 * hand the work to SCore.schedulerHook for the player instead of running it inside the click
 * callback.
 */
package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.ai.AiAnswer;
import com.solviren.score.ai.AiChange;
import com.solviren.score.ai.AiHistory;
import com.solviren.score.ai.AiProposal;
import com.solviren.score.ai.LineDiff;
import com.solviren.score.languages.messages.TM;
import com.solviren.score.languages.messages.Text;
import com.solviren.score.utils.strings.StringConverter;

import io.papermc.paper.dialog.Dialog;
import io.papermc.paper.dialog.DialogResponseView;
import io.papermc.paper.registry.data.dialog.ActionButton;
import io.papermc.paper.registry.data.dialog.DialogBase;
import io.papermc.paper.registry.data.dialog.action.DialogAction;
import io.papermc.paper.registry.data.dialog.body.DialogBody;
import io.papermc.paper.registry.data.dialog.input.DialogInput;
import io.papermc.paper.registry.data.dialog.input.TextDialogInput;
import io.papermc.paper.registry.data.dialog.type.DialogType;
import io.papermc.paper.registry.data.dialog.type.MultiActionType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickCallback;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.entity.Player;

/**
 * The client-side dialog windows of the hub and the assistant. Each window is a multi-action
 * dialog; the buttons that need the server reach it through a single-use custom click.
 */
final class HubDialogs {

    /**
     * Cached result of the probe; null means the probe has not run yet, and once it is set it is
     * never reset.
     */
    private static Boolean available;

    private HubDialogs() {}

    /**
     * True only if both dialog classes load and Player exposes showDialog(DialogLike); any
     * Throwable, linkage errors included, caches false instead.
     */
    static boolean available() {
        if (available == null) {
            try {
                Class.forName("io.papermc.paper.dialog.Dialog");
                Class.forName("io.papermc.paper.registry.data.dialog.type.DialogType");
                // getMethod throws NoSuchMethodException when the method is absent, which lands in
                // the catch below.
                Player.class.getMethod("showDialog", Class.forName("net.kyori.adventure.dialog.DialogLike"));
                available = true;
            } catch (Throwable t) {
                available = false;
            }
        }
        return available;
    }

    // ---- window builder ----

    private static Component legacy(String s) {
        // The string first goes through StringConverter.coloredString, and the result is parsed as
        // section-sign legacy formatting.
        return LegacyComponentSerializer.legacySection().deserialize(StringConverter.coloredString(s));
    }

    /**
     * A null body gives a window with no body text, and a null back makes the exit button only
     * close the window.
     */
    private static void show(Player p, String title, Component body, ActionButton button, Runnable back) {
        // The exit is a custom click so that back runs on the server through the player's
        // scheduled task; a failing closeDialog is swallowed so that back still runs.
        ActionButton exit = ActionButton.builder(Component.translatable("gui.back"))
                .width(200)
                .action(DialogAction.customClick((response, audience) ->
                                SCore.schedulerHook.runEntityTask(() -> {
                                    try { p.closeDialog(); } catch (Throwable ignored) {}
                                    if (back != null) back.run();
                                }, null, p, 1L),
                        ClickCallback.Options.builder().uses(1).lifetime(Duration.ofMinutes(30)).build()))
                .build();

        // Escape closes the window, the game is not paused, and any action closes it; a body
        // becomes one plain message 300 wide.
        DialogBase base = DialogBase.builder(legacy(title))
                .canCloseWithEscape(true)
                .pause(false)
                .afterAction(DialogBase.DialogAfterAction.CLOSE)
                .body(body == null ? Collections.emptyList()
                        : Collections.singletonList(DialogBody.plainMessage(body, 300)))
                .build();

        MultiActionType type = DialogType.multiAction(Collections.singletonList(button))
                .exitAction(exit)
                .columns(1)
                .build();

        Dialog dialog = Dialog.create(f -> f.empty()
                .base(base)
                .type(type));
        p.showDialog(dialog);
    }

    // ---- public link button ----

    static void openUrl(Player p, String title, String url, Runnable back) {
        // A static action, so the client opens the URL itself without a round trip to the server.
        ActionButton b = ActionButton.builder(Component.translatable("chat.link.open"))
                .width(200)
                .action(DialogAction.staticAction(ClickEvent.openUrl(url)))
                .build();
        show(p, title, Component.text(url, NamedTextColor.GRAY), b, back);
    }

    static void copy(Player p, String title, String body, String toCopy, Runnable back) {
        // Copies on the client; a null or empty body is passed as null, so the window shows no
        // body text.
        ActionButton b = ActionButton.builder(Component.translatable("chat.copy"))
                .width(200)
                .action(DialogAction.staticAction(ClickEvent.copyToClipboard(toCopy)))
                .build();
        show(p, title, body == null || body.isEmpty() ? null : legacy(body), b, back);
    }

    // ---- one shot server button ----

    private static ClickCallback.Options once() {
        // After one click or 30 minutes the callback no longer runs, so a second click on the same
        // button does nothing.
        return ClickCallback.Options.builder().uses(1).lifetime(Duration.ofMinutes(30)).build();
    }

    /**
     * The click only schedules r for the player with a delay of 1L; callers pass an empty runnable
     * in place of a null back.
     */
    private static ActionButton serverButton(Component label, int width, Player p, Runnable r) {
        return ActionButton.builder(label).width(width)
                .action(DialogAction.customClick(
                        (response, audience) -> SCore.schedulerHook.runEntityTask(r, null, p, 1L), once()))
                .build();
    }

    // ---- assistant : link code ----

    static void linkCode(Player p, String line, String url, Runnable back) {
        ActionButton open = ActionButton.builder(Component.translatable("chat.link.open"))
                .width(200)
                .action(DialogAction.staticAction(ClickEvent.openUrl(url)))
                .build();
        // Same frame as openUrl, but titled as the assistant, with the line as legacy-formatted
        // body.
        show(p, TM.g(Text.AI_DIALOG_TITLE), legacy(line), open, back);
    }

    // ---- assistant : a question ----

    static void question(Player p, String prefill, Consumer<String> onSend, Runnable back) {
        // Input key "q" is read back in the send callback. The prefill is cut to maxLength, so a
        // 5000-character prefill keeps its first 4000, and null becomes empty.
        TextDialogInput input = DialogInput.text("q", legacy(TM.g(Text.AI_ASK)))
                .width(300)
                .maxLength(4000)
                .initial(prefill == null ? "" : prefill.length() > 4000 ? prefill.substring(0, 4000) : prefill)
                .multiline(TextDialogInput.MultilineOptions.create(12, 120))
                .build();

        ActionButton send = ActionButton.builder(legacy(TM.g(Text.AI_SEND)))
                .width(150)
                .action(DialogAction.customClick((response, audience) -> {
                    // The text is read inside the callback, and only the consumer call is deferred
                    // to the player's task.
                    String text = response.getText("q");
                    SCore.schedulerHook.runEntityTask(() -> onSend.accept(text), null, p, 1L);
                }, once()))
                .build();

        ActionButton exit = serverButton(Component.translatable("gui.back"), 150, p,
                back == null ? (() -> {}) : back);

        DialogBase base = DialogBase.builder(legacy(TM.g(Text.AI_DIALOG_TITLE)))
                .canCloseWithEscape(true)
                .pause(false)
                .afterAction(DialogBase.DialogAfterAction.CLOSE)
                .body(Collections.singletonList(DialogBody.plainMessage(
                        legacy(TM.g(p.hasPermission("score.ai.write") ? Text.AI_DIALOG_CONTEXT_WRITE : Text.AI_DIALOG_CONTEXT)), 300)))
                .inputs(Collections.singletonList(input))
                .build();

        MultiActionType type = DialogType.multiAction(Collections.singletonList(send))
                .exitAction(exit)
                .columns(1)
                .build();

        p.showDialog(Dialog.create(f -> f.empty().base(base).type(type)));
    }

    // ---- assistant : the answer, read in a window with buttons ----

    static void answer(Player p, AiAnswer a, Runnable reply, Runnable back) {
        // The short form shows no earlier exchanges and no echoed question.
        answer(p, Collections.emptyList(), null, a, reply, back);
    }

    static void answer(Player p, List<AiHistory.Exchange> earlier, String lastQuestion, AiAnswer a, Runnable reply, Runnable back) {
        List<DialogBody> body = new ArrayList<>();
        TextColor you = NamedTextColor.AQUA;
        TextColor old = NamedTextColor.GRAY;
        // Only the last four exchanges are shown: with 10 exchanges the subList is indices 6 to 9,
        // and with 2 it starts at 0.
        for (AiHistory.Exchange e : earlier.subList(Math.max(0, earlier.size() - 4), earlier.size())) {
            // Each earlier exchange shows its question cut to 200 characters and the first
            // paragraph of its parsed answer cut to 300.
            body.add(DialogBody.plainMessage(Component.text("» " + cut(e.question, 200), you), 400));
            AiAnswer pa = AiAnswer.parse(e.answer);
            if (!pa.paragraphs.isEmpty()) body.add(DialogBody.plainMessage(Component.text(cut(pa.paragraphs.get(0), 300), old), 400));
        }
        if (lastQuestion != null && !lastQuestion.isEmpty()) {
            body.add(DialogBody.plainMessage(Component.text("» " + cut(lastQuestion, 400), you), 400));
        }
        // n numbers the copy buttons further down, not the paragraphs.
        int n = 0;
        for (String para : a.paragraphs) {
            // The body is capped at 48 entries, history included. Four earlier exchanges with
            // answers plus the question take 9, which leaves room for 39 paragraphs; the rest are
            // dropped.
            if (body.size() >= 48) break;
            body.add(DialogBody.plainMessage(Component.text(para), 400));
        }

        List<ActionButton> buttons = new ArrayList<>();
        // One copy button per code block, numbered from 1 through %n%, copying on the client.
        for (AiAnswer.Code c : a.codes) {
            n++;
            buttons.add(ActionButton.builder(legacy(TM.g(Text.AI_COPY).replace("%n%", "" + n)))
                    .width(150).action(DialogAction.staticAction(ClickEvent.copyToClipboard(c.text))).build());
        }
        int links = 0;
        for (AiAnswer.Link l : a.links) {
            // Pre-increment, so the fifth link stops the loop and at most four link buttons
            // appear, each with its URL as tooltip.
            if (++links > 4) break;
            buttons.add(ActionButton.builder(Component.text("➜ " + l.label))
                    .width(150).tooltip(Component.text(l.url)).action(DialogAction.staticAction(ClickEvent.openUrl(l.url))).build());
        }
        // Reply always comes last, after the code and link buttons, in a two-column grid.
        buttons.add(serverButton(legacy(TM.g(Text.AI_REPLY)), 150, p, reply));

        ActionButton exit = serverButton(Component.translatable("gui.back"), 150, p,
                back == null ? (() -> {}) : back);

        DialogBase base = DialogBase.builder(legacy(TM.g(Text.AI_DIALOG_TITLE)))
                .canCloseWithEscape(true)
                .pause(false)
                .afterAction(DialogBase.DialogAfterAction.CLOSE)
                .body(body)
                .build();

        MultiActionType type = DialogType.multiAction(buttons)
                .exitAction(exit)
                .columns(2)
                .build();

        p.showDialog(Dialog.create(f -> f.empty().base(base).type(type)));
    }

    // ---- assistant : the proposed changes, validated in one window ----

    private static void proposalBody(List<DialogBody> body, String number, AiChange c, LineDiff d) {
        // Heading: plain text shows the target in yellow, a creation uses AI_CHANGE_NEW, and an
        // edit adds the diff's added and removed counts. number is a prefix such as "&7#2 " or
        // empty.
        String head = c.isPlainText() ? "&e" + c.getTarget()
                : c.isCreation() ? TM.g(Text.AI_CHANGE_NEW).replace("%target%", c.getTarget())
                : TM.g(Text.AI_CHANGE_EDIT).replace("%target%", c.getTarget()).replace("%added%", "" + d.added).replace("%removed%", "" + d.removed);
        body.add(DialogBody.plainMessage(legacy(number + head), 400));
        if (!c.getSummary().isEmpty()) {
            body.add(DialogBody.plainMessage(Component.text(c.getSummary()), 400));
        }
        Component block = Component.empty();
        // n counts the lines of the current block; every 20 lines the block is flushed as its own
        // message, so 45 lines give messages of 20, 20 and 5.
        int n = 0;
        if (c.isPlainText()) {
            // Plain text shows the after-text split on newlines, in white with no diff markers,
            // and returns before the diff loop.
            for (String t : c.getAfter().split("\n")) {
                Component line = Component.text(t, NamedTextColor.WHITE);
                block = n == 0 ? line : block.append(Component.newline()).append(line);
                if (++n == 20) {
                    body.add(DialogBody.plainMessage(block, 400));
                    block = Component.empty();
                    n = 0;
                }
            }
            if (n > 0) {
                body.add(DialogBody.plainMessage(block, 400));
            }
            return;
        }
        for (LineDiff.Line l : d.lines) {
            Component line;
            // Added lines are green with "+", removed lines red with "-", '…' lines dark gray, and
            // every other kind gray and indented.
            switch (l.kind) {
                case '+': line = Component.text("+ " + l.text, NamedTextColor.GREEN); break;
                case '-': line = Component.text("- " + l.text, NamedTextColor.RED); break;
                case '…': line = Component.text("  … " + l.text, NamedTextColor.DARK_GRAY); break;
                default: line = Component.text("  " + l.text, NamedTextColor.GRAY); break;
            }
            block = n == 0 ? line : block.append(Component.newline()).append(line);
            if (++n == 20) {
                body.add(DialogBody.plainMessage(block, 400));
                block = Component.empty();
                n = 0;
            }
        }
        if (n > 0) {
            body.add(DialogBody.plainMessage(block, 400));
        }
    }

    /** Each change has its own toggle and comment field, all decisions are submitted at once. */
    static void changes(Player p, List<AiChange> changes, List<LineDiff> diffs,
                        Consumer<List<AiProposal.Decision>> submit, Runnable refuseAll) {
        // diffs is read with the same index as changes, so it needs at least as many entries.
        int count = changes.size();
        List<DialogBody> body = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Numbers prefix the headings only when there are several changes.
            proposalBody(body, count > 1 ? "&7#" + (i + 1) + " " : "", changes.get(i), diffs.get(i));
        }
        body.add(DialogBody.plainMessage(legacy(TM.g(Text.AI_CHANGE_NOTE)), 400));

        List<DialogInput> inputs = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // A toggle "a"+i, on by default, exists only with several changes; a single change is
            // decided by which button is pressed.
            if (count > 1) {
                inputs.add(DialogInput.bool("a" + i, legacy(TM.g(Text.AI_APPLY_N)
                        .replace("%n%", "" + (i + 1)).replace("%target%", changes.get(i).getTarget())))
                        .initial(true).build());
            }
            // Every change gets a comment field "c"+i of at most 300 characters.
            inputs.add(DialogInput.text("c" + i, legacy(count > 1
                            ? TM.g(Text.AI_COMMENT_N).replace("%n%", "" + (i + 1)) : TM.g(Text.AI_COMMENT)))
                    .width(300).maxLength(300)
                    .build());
        }

        // Builds one Decision per change. With several changes the toggle is used and single is
        // ignored; Boolean.TRUE.equals turns a missing value into false.
        BiFunction<DialogResponseView, Boolean, List<AiProposal.Decision>> read = (r, single) -> {
            List<AiProposal.Decision> out = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Boolean b = count > 1 ? r.getBoolean("a" + i) : single;
                String c = r.getText("c" + i);
                out.add(new AiProposal.Decision(Boolean.TRUE.equals(b), c));
            }
            return out;
        };

        List<ActionButton> buttons = new ArrayList<>();
        buttons.add(ActionButton.builder(legacy(count > 1 ? TM.g(Text.AI_SUBMIT) : TM.g(Text.AI_APPLY)))
                .width(150)
                .action(DialogAction.customClick((response, audience) -> {
                    // With one change single=true, so pressing this applies it; with several, each
                    // toggle decides.
                    List<AiProposal.Decision> d = read.apply(response, true);
                    SCore.schedulerHook.runEntityTask(() -> submit.accept(d), null, p, 1L);
                }, once()))
                .build());
        // Refusing still reads the comments but forces every decision to false, and it goes to the
        // same submit consumer.
        ActionButton exit = ActionButton.builder(legacy(count > 1 ? TM.g(Text.AI_REFUSE_ALL) : TM.g(Text.AI_REFUSE)))
                .width(150)
                .action(DialogAction.customClick((response, audience) -> {
                    List<AiProposal.Decision> d = new ArrayList<>();
                    for (AiProposal.Decision x : read.apply(response, false)) {
                        d.add(new AiProposal.Decision(false, x.comment));
                    }
                    SCore.schedulerHook.runEntityTask(() -> submit.accept(d), null, p, 1L);
                }, once()))
                .build();

        // Several changes show their count in the title through %n%.
        String title = count > 1 ? TM.g(Text.AI_CHANGES_TITLE).replace("%n%", "" + count) : TM.g(Text.AI_CHANGE_TITLE);
        DialogBase base = DialogBase.builder(legacy(title))
                .canCloseWithEscape(true)
                .pause(false)
                .afterAction(DialogBase.DialogAfterAction.CLOSE)
                .body(body)
                .inputs(inputs)
                .build();

        MultiActionType type = DialogType.multiAction(buttons)
                .exitAction(exit)
                .columns(1)
                .build();

        p.showDialog(Dialog.create(f -> f.empty().base(base).type(type)));
    }

    /**
     * Null becomes empty, newlines become spaces and the text is trimmed; beyond max it is cut and
     * "…" is added, so cut("abcdef", 4) gives "abcd…".
     */
    private static String cut(String s, int max) {
        String t = s == null ? "" : s.replace('\n', ' ').trim();
        return t.length() <= max ? t : t.substring(0, max) + "…";
    }

}
