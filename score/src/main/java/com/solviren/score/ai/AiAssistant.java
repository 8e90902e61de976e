package com.solviren.score.ai;

import com.solviren.score.SCore;
import com.solviren.score.hub.DiagnosticReport;
import com.solviren.score.hub.InstalledPlugin;
import com.solviren.score.hub.KnownPlugin;
import com.solviren.score.hub.LoadErrorCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.bukkit.entity.Player;
import org.json.JSONArray;
import org.json.JSONObject;

/** The server side of the AI assistant: sends questions, runs the requested tools, applies confirmed changes. */
public final class AiAssistant {

    /** What the assistant shows the admin. */
    public interface View {
        void thinking(Player admin);
        void answer(Player admin, String text);
        void error(Player admin, String code, String message, String upgradeUrl);
        /** <code>decisions</code> receives one entry per change, same order. */
        void confirm(Player admin, List<AiChange> changes, Consumer<List<AiProposal.Decision>> decisions);
        void applied(Player admin, AiChange change, JSONObject result);
    }

    /** Timeout of a chat request. */
    static final int CHAT_TIMEOUT_MS = 600_000;
    /**
     * Each poll is a long poll of up to 35 seconds.
     */
    static final int POLL_TIMEOUT_MS = 35_000;

    /** Server thread: SCore never waits longer than that for a tool. */
    static final int TOOL_TIMEOUT_S = 10;

    /** How long an unanswered proposal is left open before it is cancelled. */
    static final int CONFIRM_TIMEOUT_S = 300;

    /** Result cap for a tool result sent back to the backend. */
    static final int MAX_RESULT = 100_000;

    /** Permission required to create/modify a config through the assistant. */
    public static final String WRITE_PERMISSION = "score.ai.write";

    /** Admins with a question in flight: no second one while it is being answered. */
    private static final Set<UUID> BUSY = ConcurrentHashMap.newKeySet();

    /** The question each admin is waiting on, only while the answer is pending. */
    private static final Map<UUID, String> PENDING = new ConcurrentHashMap<>();

    public static String pendingQuestion(Player admin) {
        return PENDING.get(admin.getUniqueId());
    }

    private AiAssistant() {
    }

    public static boolean isBusy(Player admin) {
        return BUSY.contains(admin.getUniqueId());
    }

    public static boolean hasConversation(Player admin) {
        return AiHistory.has(admin.getUniqueId());
    }

    /** Forgets the conversation: the next question starts afresh. */
    public static void newConversation(Player admin) {
        AiHistory.clear(admin.getUniqueId());
    }

    /**
     * The body of a chat request, as the backend expects it: the question, the diagnostic,
     * the load errors of the installed plugins, the docs to read and the available tools.
     */
    static JSONObject request(String message, String conversationId, String focusKey, String turnId,
            Predicate<String> permission) {
        JSONObject context = new JSONObject().put("diagnostic", DiagnosticReport.build());

        // Load errors: the last 30 lines per plugin; plugins without errors are left out.
        JSONObject load = new JSONObject();
        List<String> fetch = new ArrayList<>();
        KnownPlugin focused = focusKey == null ? null : KnownPlugin.byKey(focusKey);
        if (focused != null && !focused.getDocsSlug().isEmpty()) {
            fetch.add(focused.getDocsSlug()); // the doc of the area that was open comes first
        }
        for (InstalledPlugin p : InstalledPlugin.scan()) {
            KnownPlugin known = p.getKnown();
            List<String> noise = LoadErrorCollector.linesOf(known.getPluginName());
            if (!noise.isEmpty()) {
                int from = Math.max(0, noise.size() - 30);
                load.put(known.getPluginName(), new JSONArray(noise.subList(from, noise.size())));
            }
            // The docs of the installed plugins, at most three in total.
            if (!known.getDocsSlug().isEmpty() && !fetch.contains(known.getDocsSlug()) && fetch.size() < 3) {
                fetch.add(known.getDocsSlug());
            }
        }
        context.put("loadErrors", load);

        return new JSONObject()
                .put("message", message)
                .put("conversationId", conversationId == null ? JSONObject.NULL : conversationId)
                .put("plugins", new JSONArray(fetch))
                .put("context", context)
                .put("tools", AiTools.declarations(permission))
                .put("turnId", turnId);
    }

    /**
     * Sends the question. <b>Returns at once</b>: the request and the tool bridge run on async
     * tasks, the answer is shown on the admin's entity thread.
     */
    public static boolean ask(Player admin, String message, String focusKey, View view) {
        if (!AiLink.isLinked() || message == null || message.trim().isEmpty()) {
            return false;
        }
        // Set.add returns false if the admin is already present, so the check and the claim happen
        // in one step.
        if (!BUSY.add(admin.getUniqueId())) {
            return false; // question in flight: the same admin does not launch two
        }
        String token = AiLink.token();
        String turnId = UUID.randomUUID().toString();

        // The request is built before anything is sent: if the context fails, nothing goes out.
        JSONObject body;
        try {
            body = request(message.trim(), AiHistory.conversationId(admin.getUniqueId()),
                    focusKey, turnId, admin::hasPermission);
        } catch (Throwable t) { // errors included: the context must not go out incomplete
            BUSY.remove(admin.getUniqueId());
            view.error(admin, "context", String.valueOf(t.getMessage()), "");
            return false;
        }

        // Set only once the request was built successfully. It is cleared together with BUSY.
        PENDING.put(admin.getUniqueId(), message.trim());
        view.thinking(admin); // the "thinking" clock starts

        AtomicBoolean finished = new AtomicBoolean(false);

        // The bridge only polls while the chat request is running.
        SCore.schedulerHook.runAsyncTask(() -> bridge(token, turnId, finished, admin, view), 0L);

        SCore.schedulerHook.runAsyncTask(() -> {
            AiClient.Response response = null;
            String failure = null;
            try {
                response = AiClient.post("/chat", body, token, CHAT_TIMEOUT_MS);
            } catch (Throwable t) { // Throwable on purpose: an error leaving this lambda would die silently
                failure = t.getMessage();
            } finally {
                // Runs before the entity task. This frees the admin and stops the bridge even if
                // they went offline, whether the request failed or not.
                finished.set(true);
                BUSY.remove(admin.getUniqueId());
                PENDING.remove(admin.getUniqueId());
            }
            AiClient.Response toShow = response;
            String failureToShow = failure;
            SCore.schedulerHook.runEntityTask(() -> {
                if (!admin.isOnline()) {
                    return; // gone while it was thinking: the answer is not shown
                }
                if (toShow == null) {
                    view.error(admin, "network", failureToShow == null ? "no answer" : failureToShow, "");
                    return;
                }
                if (!toShow.ok()) {
                    if ("unlinked".equalsIgnoreCase(toShow.errorCode())) {
                        AiLink.forget(); // the link was revoked: forget the stored token
                    }
                    view.error(admin, toShow.errorCode(), toShow.errorMessage(),
                            toShow.body.optString("upgradeUrl", ""));
                    return;
                }
                String conversationId = toShow.body.optString("conversationId", "");
                String answer = toShow.body.optString("answer", "");
                // Only a successful answer goes into the conversation history.
                AiHistory.add(admin.getUniqueId(), conversationId, message.trim(), answer);
                view.answer(admin, answer);
            }, null, admin, 0L);
        }, 0L);
        return true;
    }

    /**
     * The other end of the tunnel: asks the backend what the assistant's tools want, runs them and
     * sends the results back. Stops when <code>finished</code> is set, after 8 failures in a row,
     * or when the plugin is disabled.
     */
    static void bridge(String token, String turnId, AtomicBoolean finished, Player admin, View view) {
        int errors = 0;
        // The bridge stops on any of three conditions: the chat finished, 8 failures in a row, or
        // the plugin disabled.
        while (!finished.get() && errors < 8 && SCore.plugin.isEnabled()) {
            try {
                AiClient.Response poll = AiClient.get("/bridge/poll?turnId=" + turnId, token, POLL_TIMEOUT_MS);
                if (!poll.ok()) {
                    errors++;
                    Thread.sleep(1_000);
                    continue;
                }
                // Any successful poll resets the count, so only consecutive failures stop the
                // bridge.
                errors = 0;
                JSONArray calls = poll.body.optJSONArray("calls");
                if (calls != null) {
                    for (int i = 0; i < calls.length(); i++) {
                        JSONObject call = calls.getJSONObject(i);
                        // A call without "callId" throws before the inner try. The outer catch
                        // counts it as an error, and the rest of that batch is skipped.
                        JSONObject result = new JSONObject().put("callId", call.getString("callId"));
                        try {
                            // A failing tool is reported as "error". The backend still receives
                            // one result for that call.
                            String out = run(call.getString("name"), call.optJSONObject("arguments"), admin, view);
                            result.put("result", truncate(out));
                        } catch (Throwable t) {
                            result.put("error", t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage());
                        }
                        // The response to posting a result is not checked.
                        AiClient.post("/bridge/result", result, token, 10_000);
                    }
                }
                if (poll.body.optBoolean("done", false)) {
                    Thread.sleep(300); // short pause once the backend reports the turn done
                }
            } catch (Throwable t) { // a failed poll counts as an error, the loop goes on
                errors++;
                try {
                    Thread.sleep(1_000);
                } catch (InterruptedException stop) {
                    // An interruption during the pause ends the bridge at once.
                    return;
                }
            }
        }
    }

    /**
     * Runs one tool call: the tool body itself runs on the server thread. The permissions are
     * re-checked here: the backend declared the tools, but it does not get to decide.
     */
    static String run(String name, JSONObject args, Player admin, View view) throws Exception {
        AiTool tool = AiTools.get(name);
        if (tool == null) {
            throw new IllegalArgumentException("unknown tool " + name);
        }
        // A write needs the admin in game to confirm it.
        if (tool.isWrite() && (admin == null || !admin.isOnline())) {
            throw new IllegalStateException("the admin left the game: nothing was changed");
        }
        // The permissions can change in flight: checked on each call.
        String permission = tool.permission();
        // A null permission means the tool needs none.
        if (permission != null && (admin == null || !admin.hasPermission(permission))) {
            throw new IllegalStateException("the admin does not have the permission " + permission
                    + (tool.isWrite() ? ": give the configuration to copy instead" : ""));
        }
        // Missing arguments reach the tool as an empty object, never null.
        JSONObject arguments = args == null ? new JSONObject() : args;
        Object result = onServerThread(() -> tool.execute(arguments));
        if (result instanceof AiChange || result instanceof AiProposal) {
            // Only write tools may propose changes.
            if (!tool.isWrite()) {
                throw new IllegalStateException("only a write tool can propose a change");
            }
            if (result instanceof AiChange) {
                return confirmAndApply(admin, Collections.singletonList((AiChange) result), view).getJSONObject(0).toString();
            }
            AiProposal proposal = (AiProposal) result;
            JSONObject out = new JSONObject().put("results", confirmAndApply(admin, proposal.getChanges(), view));
            // "not_proposed" is only sent when it is non-empty.
            if (proposal.getNotProposed().length() > 0) {
                out.put("not_proposed", proposal.getNotProposed());
            }
            return out.toString();
        }
        return result == null ? "" : result.toString();
    }

    /** Runs the body on the server thread and waits up to ten seconds for what it returned. */
    static Object onServerThread(Body body) throws Exception {
        // If the body takes longer than TOOL_TIMEOUT_S, a TimeoutException propagates. The body is
        // not cancelled and may still finish later on the server thread.
        CompletableFuture<Object> done = new CompletableFuture<>();
        SCore.schedulerHook.runTask(() -> {
            try {
                done.complete(body.run());
            } catch (Throwable t) {
                // Throwable, not Exception: an Error here must also complete the future.
                done.completeExceptionally(t);
            }
        }, 0L);
        try {
            return done.get(TOOL_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            // The cause is reduced to its message, or its class name when it has none.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            throw new Exception(cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage());
        }
    }

    /**
     * Puts the changes in front of the admin, then writes the ACCEPTED ones.
     * Blocks the calling thread while waiting for the answer; everything UI-related is relayed to
     * the admin's entity thread; an off-thread change ({@link AiChange#isOffThread()}) is applied
     * on the calling thread, the others on the server thread.
     */
    static JSONArray confirmAndApply(Player admin, List<AiChange> changes, View view) throws Exception {
        CompletableFuture<List<AiProposal.Decision>> decision = new CompletableFuture<>();
        Consumer<List<AiProposal.Decision>> decide = decisions -> {
            // Settled already (timeout): a late acceptance is reported as expired, nothing is written.
            boolean won = decision.complete(decisions);
            if (!won && decisions.stream().anyMatch(d -> d.apply)) {
                // The expired notice is shown against the first change only, even when several
                // were proposed.
                view.applied(admin, changes.get(0), new JSONObject().put("applied", false).put("expired", true));
            }
        };
        SCore.schedulerHook.runEntityTask(() -> view.confirm(admin, changes, decide), null, admin, 0L);

        List<AiProposal.Decision> answers;
        try {
            // Blocks the calling thread, normally the bridge, for up to 300 seconds.
            answers = decision.get(CONFIRM_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // A click that came in as the wait ran out has won: its answers stand. One that
            // lands later will only lose.
            if (decision.complete(Collections.emptyList())) {
                JSONArray silence = new JSONArray();
                for (AiChange c : changes) {
                    silence.put(new JSONObject().put("target", c.getTarget())
                            .put("applied", false)
                            .put("reason", "the admin did not answer within " + (CONFIRM_TIMEOUT_S / 60)
                                    + " minutes: nothing was changed"));
                }
                return silence;
            }
            answers = decision.join();
        }

        JSONArray results = new JSONArray();
        for (int i = 0; i < changes.size(); i++) {
            AiChange change = changes.get(i);
            // Changes without a matching decision count as refusals with no comment.
            AiProposal.Decision d = i < answers.size() ? answers.get(i) : new AiProposal.Decision(false, "");
            JSONObject result;
            if (!d.apply) {
                result = new JSONObject().put("applied", false).put("reason",
                        d.comment.isEmpty()
                                ? "the admin refused this change: nothing was changed. Do not propose it again unless they ask."
                                : "the admin refused this change: nothing was changed. Follow their comment.");
            } else if (!admin.isOnline()) {
                // Left the game while the proposal was on screen: the accepted change is not written.
                result = new JSONObject().put("applied", false)
                        .put("reason", "the admin left the game: nothing was changed");
            } else {
                try {
                    // Off-thread change: applied here; otherwise the whole thing goes to the server thread.
                    Object applied = change.isOffThread() ? change.apply(admin.getName())
                            : onServerThread(() -> change.apply(admin.getName()));
                    result = applied instanceof JSONObject ? (JSONObject) applied
                            : new JSONObject().put("applied", true).put("result", String.valueOf(applied));
                } catch (Exception e) {
                    result = new JSONObject().put("applied", false)
                            .put("reason", "could not apply the change: " + e.getMessage());
                }
                JSONObject toShow = result;
                SCore.schedulerHook.runEntityTask(() -> view.applied(admin, change, toShow), null, admin, 0L);
            }
            // Every result carries its target, whether the change was applied or not, so the model
            // can match results to changes.
            result.put("target", change.getTarget());
            if (!d.comment.isEmpty()) {
                result.put("admin_comment", d.comment);
            }
            results.put(result);
        }
        return results;
    }

    static String truncate(String result) {
        // Example: a 150,000-character result keeps its first 100,000 characters, followed by the
        // "[truncated]" marker.
        return result.length() <= MAX_RESULT ? result : result.substring(0, MAX_RESULT) + "\n[truncated]";
    }

    interface Body {
        Object run() throws Exception;
    }
}
