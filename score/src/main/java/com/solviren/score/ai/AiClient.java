package com.solviren.score.ai;

import com.solviren.score.config.GeneralConfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HTTP client of the assistant backend, whose base URL is SCore's {@code ai.backend}: JSON
 * in and out, the link token as a bearer token. Every HTTP status comes back as a
 * {@link Response}; only a backend that can't be reached throws.
 */
public final class AiClient {

    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

    private AiClient() {
    }

    /** What the backend answered; the body is {} when it sent no JSON object. */
    public static final class Response {
        public final int code;
        public final JSONObject body;

        Response(int code, JSONObject body) {
            this.code = code;
            this.body = body;
        }

        public boolean ok() {
            return code >= 200 && code < 300;
        }

        /** The backend's error code, e.g. "unlinked" or "quota"; "" when it gave none. */
        public String errorCode() {
            return body.optString("error", "");
        }

        /** The backend's error message, else the HTTP status; never null. */
        public String errorMessage() {
            return body.optString("message", "HTTP " + code);
        }
    }

    public static Response post(String path, JSONObject body, String token, int timeoutMs)
            throws IOException, InterruptedException {
        return send(request(path, token, timeoutMs)
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8)));
    }

    public static Response get(String path, String token, int timeoutMs) throws IOException, InterruptedException {
        return send(request(path, token, timeoutMs).GET());
    }

    private static HttpRequest.Builder request(String path, String token, int timeoutMs) {
        String base = GeneralConfig.getInstance().getAiBackendUrl().replaceAll("/+$", "");
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path))
                .timeout(Duration.ofMillis(timeoutMs))
                .header("Content-Type", "application/json; charset=utf-8");
        // The link calls are made before there is a token.
        if (token != null) {
            b.header("Authorization", "Bearer " + token);
        }
        return b;
    }

    private static Response send(HttpRequest.Builder b) throws IOException, InterruptedException {
        HttpRequest request = b.build();
        HttpResponse<String> r;
        try {
            r = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A refused connection has no message of its own, and the admin is shown this one.
            throw new IOException("can't reach the assistant backend " + request.uri().getAuthority() + " (" + e + ")", e);
        }
        JSONObject body;
        try {
            String text = r.body().trim();
            body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        } catch (JSONException e) {
            body = new JSONObject();
        }
        return new Response(r.statusCode(), body);
    }
}
