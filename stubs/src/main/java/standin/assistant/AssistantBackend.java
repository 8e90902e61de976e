// Stand-in for the assistant backend service that SCore's AI assistant (AiClient) talks to.
package standin.assistant;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the assistant backend: an HTTP server on 127.0.0.1 that speaks the protocol of
 * SCore's {@code AiClient} (link, unlink, chat with the tool bridge, tickets) and serves the hub
 * catalog and images. There is no language model: {@link TurnText} reads the tool call out of the
 * question and writes the answer from what the tool returned.
 */
public final class AssistantBackend {

    /** How long a link code can be claimed, in seconds. */
    static final int LINK_SECONDS = 600;
    /** A bridge poll waits this long for a call; the client gives a poll 35 s. */
    static final long POLL_MS = 25_000;
    /** How long /chat waits for a tool result: more than the 300 s a write waits for the admin, less than the client's 600 s. */
    static final long RESULT_SECONDS = 580;
    /** The only account of the stand-in: the link page asks for no login. */
    static final String ACCOUNT = "local";

    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final String[] TICKET_FIELDS = {"type", "plugin", "title", "description", "config", "environment", "reporter"};

    private final HttpServer server;
    /** /chat and the long polls each hold a thread while they wait, so the pool is not bounded. */
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File dataFolder;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Link> linksByCode = new ConcurrentHashMap<>();
    private final Map<String, Link> linksByPoll = new ConcurrentHashMap<>();
    /** Token of each linked server to its account; kept in memory only. */
    private final Map<String, String> accounts = new ConcurrentHashMap<>();
    private final Map<String, Turn> turns = new ConcurrentHashMap<>();
    private final Map<String, CompletableFuture<JSONObject>> results = new ConcurrentHashMap<>();

    /** A code handed out by /link/start, until its poll collects the token. */
    private static final class Link {
        String code;
        String pollToken;
        String serverName;
        long expires;
        String token;
    }

    /** One /chat request as the bridge sees it: the calls not yet polled and whether it ended. */
    private static final class Turn {
        final List<JSONObject> calls = new ArrayList<>();
        boolean done;
    }

    private AssistantBackend(int port, File dataFolder) throws IOException {
        this.dataFolder = dataFolder;
        dataFolder.mkdirs();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
    }

    /** Starts the server; port 0 takes any free port. Tickets go into {@code dataFolder}. */
    public static AssistantBackend start(int port, File dataFolder) throws IOException {
        AssistantBackend backend = new AssistantBackend(port, dataFolder);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: port (default 8765), data folder (default ./assistant-data). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File data = new File(args.length > 1 ? args[1] : "assistant-data");
        AssistantBackend backend = start(port, data);
        System.out.println("Assistant backend stand-in on " + backend.base() + " (data: " + data.getAbsolutePath() + ")");
    }

    private String base() {
        return "http://127.0.0.1:" + port();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String route = ex.getRequestMethod() + " " + path;
            if (route.startsWith("GET /images/")) {
                resource(ex, "images/", path.substring("/images/".length()));
            } else if (route.startsWith("GET /tickets/")) {
                ticketPage(ex, path.substring("/tickets/".length()));
            } else if (route.equals("GET /catalog")) {
                // Its images are served here too: their paths become addresses on the host asked.
                String catalog = new String(AssistantBackend.class.getResourceAsStream("/standin/catalog.json")
                        .readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", catalog.replace("\"/images/",
                        "\"http://" + ex.getRequestHeaders().getFirst("Host") + "/images/").getBytes(StandardCharsets.UTF_8));
            } else if (route.equals("POST /link/start")) {
                linkStart(ex, body(ex));
            } else if (route.equals("GET /link")) {
                linkPage(ex);
            } else if (route.equals("POST /link/poll")) {
                linkPoll(ex, body(ex));
            } else if (route.equals("POST /unlink") || route.equals("POST /chat") || route.equals("POST /ticket")
                    || route.equals("GET /bridge/poll") || route.equals("POST /bridge/result")) {
                String token = bearer(ex);
                if (token == null || !accounts.containsKey(token)) {
                    error(ex, 401, "unlinked", "this server is not linked (unknown token): link it again from the hub");
                    return;
                }
                switch (route) {
                    case "POST /unlink" -> {
                        accounts.remove(token);
                        json(ex, 200, new JSONObject());
                    }
                    case "POST /chat" -> chat(ex, body(ex));
                    case "POST /ticket" -> ticket(ex, body(ex));
                    case "GET /bridge/poll" -> bridgePoll(ex);
                    default -> bridgeResult(ex, body(ex));
                }
            } else {
                error(ex, 404, "not_found", "no route " + route);
            }
        } catch (IllegalArgumentException | JSONException e) {
            // A request the stand-in can't read.
            error(ex, 400, "bad_request", e.getMessage());
        } catch (Exception e) {
            error(ex, 500, "internal", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void linkStart(HttpExchange ex, JSONObject body) throws IOException {
        Link link = new Link();
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            code.append(CODE_LETTERS.charAt(random.nextInt(CODE_LETTERS.length())));
        }
        link.code = code.toString();
        link.pollToken = UUID.randomUUID().toString();
        link.serverName = body.optString("serverName", "Minecraft server");
        link.expires = System.currentTimeMillis() + LINK_SECONDS * 1000L;
        linksByCode.put(link.code, link);
        linksByPoll.put(link.pollToken, link);
        json(ex, 200, new JSONObject().put("code", link.code).put("pollToken", link.pollToken)
                .put("linkUrl", base() + "/link").put("expiresIn", LINK_SECONDS));
    }

    /** The link page: opening it with a valid code is the claim. */
    private void linkPage(HttpExchange ex) throws IOException {
        String code = query(ex, "code");
        Link link = code == null ? null : linksByCode.get(code.trim().toUpperCase());
        if (link == null || System.currentTimeMillis() > link.expires) {
            html(ex, 404, "Unknown code", "This link code is unknown or expired: start the link again from the game.");
            return;
        }
        synchronized (link) {
            if (link.token == null) {
                link.token = UUID.randomUUID().toString();
                accounts.put(link.token, ACCOUNT);
            }
        }
        html(ex, 200, "Server linked", "The server " + link.serverName + " is linked to the account "
                + ACCOUNT + ". You can close this page.");
    }

    private void linkPoll(HttpExchange ex, JSONObject body) throws IOException {
        Link link = linksByPoll.get(body.optString("pollToken", ""));
        if (link == null) {
            error(ex, 404, "unknown", "unknown poll token");
            return;
        }
        synchronized (link) {
            if (link.token != null) {
                // Handed over once: the code can't be used again.
                linksByPoll.remove(link.pollToken);
                linksByCode.remove(link.code);
                json(ex, 200, new JSONObject().put("status", "linked").put("token", link.token).put("account", ACCOUNT));
            } else if (System.currentTimeMillis() > link.expires) {
                error(ex, 410, "expired", "the link code expired");
            } else {
                json(ex, 200, new JSONObject().put("status", "pending"));
            }
        }
    }

    /** One question: at most one tool call through the bridge, then the answer built from its result. */
    private void chat(HttpExchange ex, JSONObject body) throws Exception {
        String turnId = body.optString("turnId", "");
        if (turnId.isEmpty()) {
            throw new IllegalArgumentException("turnId is missing");
        }
        String conversationId = body.optString("conversationId", "");
        if (conversationId.isEmpty()) {
            conversationId = "conversation-" + UUID.randomUUID();
        }
        JSONArray tools = body.optJSONArray("tools", new JSONArray());
        String message = body.optString("message", "");
        // The client may poll the turn before this request arrives: whichever comes first creates it.
        Turn turn = turns.computeIfAbsent(turnId, k -> new Turn());
        try {
            JSONObject tool = TurnText.toolNamed(message, tools);
            String answer;
            if (tool == null) {
                answer = TurnText.noTool(tools);
            } else {
                String name = tool.getString("name");
                String callId = UUID.randomUUID().toString();
                JSONObject call = new JSONObject().put("callId", callId).put("name", name)
                        .put("arguments", TurnText.arguments(message, tool.optJSONObject("inputSchema")));
                CompletableFuture<JSONObject> result = new CompletableFuture<>();
                results.put(callId, result);
                synchronized (turn) {
                    turn.calls.add(call);
                    turn.notifyAll();
                }
                try {
                    answer = TurnText.answer(name, result.get(RESULT_SECONDS, TimeUnit.SECONDS));
                } catch (TimeoutException e) {
                    error(ex, 408, "timeout", "the server did not return the result of " + name);
                    return;
                } finally {
                    results.remove(callId);
                }
            }
            json(ex, 200, new JSONObject().put("conversationId", conversationId).put("answer", answer));
        } finally {
            synchronized (turn) {
                turn.done = true;
                turn.notifyAll();
            }
        }
    }

    private void bridgePoll(HttpExchange ex) throws Exception {
        String turnId = query(ex, "turnId");
        if (turnId == null || turnId.isEmpty()) {
            throw new IllegalArgumentException("turnId is missing");
        }
        Turn turn = turns.computeIfAbsent(turnId, k -> new Turn());
        JSONArray calls = new JSONArray();
        boolean done;
        synchronized (turn) {
            long until = System.currentTimeMillis() + POLL_MS;
            while (turn.calls.isEmpty() && !turn.done && System.currentTimeMillis() < until) {
                turn.wait(Math.max(1, until - System.currentTimeMillis()));
            }
            turn.calls.forEach(calls::put);
            turn.calls.clear();
            done = turn.done;
        }
        json(ex, 200, new JSONObject().put("calls", calls).put("done", done));
    }

    private void bridgeResult(HttpExchange ex, JSONObject body) throws IOException {
        CompletableFuture<JSONObject> waiting = results.get(body.optString("callId", ""));
        if (waiting == null) {
            error(ex, 404, "unknown_call", "no tool call waits for this callId");
            return;
        }
        waiting.complete(body);
        json(ex, 200, new JSONObject());
    }

    /** Files the ticket as one JSON line of tickets.jsonl; ticket N is line N. */
    private void ticket(HttpExchange ex, JSONObject body) throws IOException {
        int n;
        synchronized (this) {
            File file = new File(dataFolder, "tickets.jsonl");
            n = tickets(file).size() + 1;
            Files.writeString(file.toPath(), body + "\n", StandardCharsets.UTF_8,
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        json(ex, 200, new JSONObject().put("url", base() + "/tickets/" + n).put("mentioned", false));
    }

    private void ticketPage(HttpExchange ex, String number) throws IOException {
        List<String> lines;
        synchronized (this) {
            lines = tickets(new File(dataFolder, "tickets.jsonl"));
        }
        int n = number.matches("\\d{1,9}") ? Integer.parseInt(number) : 0;
        if (n < 1 || n > lines.size()) {
            html(ex, 404, "Unknown ticket", "There is no ticket " + number + ".");
            return;
        }
        JSONObject t = new JSONObject(lines.get(n - 1));
        StringBuilder text = new StringBuilder();
        for (String field : TICKET_FIELDS) {
            text.append(field).append(": ").append(t.optString(field, "")).append("\n\n");
        }
        html(ex, 200, "Ticket " + n, text.toString());
    }

    private static List<String> tickets(File file) throws IOException {
        return file.isFile() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }

    /** Serves a file of the stubs module's resources folder {@code standin/}. */
    private void resource(HttpExchange ex, String folder, String name) throws IOException {
        InputStream in = name.matches("[A-Za-z0-9_.-]+")
                ? AssistantBackend.class.getResourceAsStream("/standin/" + folder + name) : null;
        if (in == null) {
            error(ex, 404, "not_found", "no file " + folder + name);
            return;
        }
        try (in) {
            String type = URLConnection.guessContentTypeFromName(name);
            send(ex, 200, type != null ? type : name.endsWith(".json") ? "application/json" : "application/octet-stream",
                    in.readAllBytes());
        }
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException("the body is not a JSON object: " + e.getMessage());
        }
    }

    private static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    private static String query(HttpExchange ex, String key) {
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void error(HttpExchange ex, int status, String code, String message) throws IOException {
        json(ex, status, new JSONObject().put("error", code).put("message", message));
    }

    private static void json(HttpExchange ex, int status, JSONObject body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void html(HttpExchange ex, int status, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1><pre>" + escape(text) + "</pre></body></html>\n";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
