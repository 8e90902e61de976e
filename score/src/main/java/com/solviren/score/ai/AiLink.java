package com.solviren.score.ai;

import com.solviren.score.SCore;
import com.solviren.score.config.GeneralConfig;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.json.JSONObject;

/**
 * The server's link to an assistant account. A one-time code is requested and handed to the admin, who claims it on
 * the link page; the server polls {@code /link/poll} and receives a secret token, kept here in
 * {@code plugins/SCore/ai-link.yml} ({@code token} + {@code account}).
 *
 * <p>Lifecycle: {@link #init()} reads the file; {@link #start} kicks a poll loop ({@link Listener} callbacks back on the main
 * thread); {@link #unlink} revokes (local + best-effort server notify).
 */
public final class AiLink {

    public interface Listener {
        void code(String code, String linkUrl, int expiresIn);
        void linked(String account);
        void failed(String message);
    }

    /**
     * Written only by load and save, both synchronized on the class.
     */
    private static String token, account;
    /**
     * Cleared in the finally of the poll task on every exit, so a failed or expired attempt allows
     * a new start.
     */
    private static volatile boolean linking;

    private AiLink() {}

    private static File file() {
        return new File(SCore.dataFolder, "ai-link.yml");
    }

    /** Reads the saved link, if any. */
    public static synchronized void load() {
        File f = file();
        // No file means not linked.
        if (!f.exists()) { token = null; account = null; return; }
        YamlConfiguration y = YamlConfiguration.loadConfiguration(f);
        token = y.getString("token", null);
        account = y.getString("account", "");
    }

    private static synchronized void save(String t, String a) {
        token = t; account = a;
        File f = file();
        // A null token unlinks: the fields are cleared and the file is deleted.
        if (t == null) { if (f.exists()) f.delete(); return; }
        YamlConfiguration y = new YamlConfiguration();
        y.options().header("Link of this server to an assistant.example account (AI assistant). Delete this file or use\n"
            + "Hub > Assistant > Unlink to remove it; the link can also be revoked on assistant.example.");
        y.set("token", t); y.set("account", a);
        try { y.save(f); } catch (Exception e) { SCore.plugin.getLogger().warning("[SCore AI] can't save ai-link.yml: " + e); }
    }

    public static boolean isLinked() { return token != null && !token.isEmpty(); }
    public static String token() { return token; }
    public static String account() { return account == null ? "" : account; }
    public static boolean isLinking() { return linking; }

    /** Forget the token locally. */
    public static void forget() { save(null, null); }

    /** Starts a link: requests a one-time code, then polls until the admin claims it (or it expires). Main-thread callbacks. */
    public static void start(Listener l) {
        if (linking) return;
        linking = true;
        SCore.schedulerHook.runAsyncTask(() -> {
            try {
                String name = GeneralConfig.getInstance().getAiServerName();
                // Falls back from the configured name to the motd without colour codes, then to a
                // fixed name.
                if (name == null || name.trim().isEmpty()) name = stripColors(Bukkit.getMotd());
                if (name == null || name.trim().isEmpty()) name = "Minecraft server";
                // The name is capped at 60 characters.
                AiClient.Response r = AiClient.post("/link/start",
                    new JSONObject().put("serverName", name.length() > 60 ? name.substring(0, 60) : name)
                        .put("software", Bukkit.getName())
                        .put("version", Bukkit.getBukkitVersion()),
                    null, 10000);
                if (!r.ok()) { main(() -> l.failed(r.errorMessage())); return; }
                // A missing code or pollToken throws; the catch below reports it through failed().
                String code = r.body.getString("code"), poll = r.body.getString("pollToken");
                String url = r.body.optString("linkUrl", "https://assistant.example/link");
                int expires = r.body.optInt("expiresIn", 600);
                main(() -> l.code(code, url, expires));
                // expiresIn is in seconds. The default 600 gives a deadline 600000 ms away, about
                // 200 polls at one every 3 s.
                long end = System.currentTimeMillis() + expires * 1000L;
                // Stopping because the plugin is disabled also ends in failed("expired").
                while (System.currentTimeMillis() < end && SCore.plugin.isEnabled()) {
                    Thread.sleep(3000);
                    AiClient.Response p = AiClient.post("/link/poll", new JSONObject().put("pollToken", poll), null, 10000);
                    // Only 410 ends early. Other failed polls are retried until the deadline.
                    if (p.code == 410) break;                       // expired server-side
                    if (p.ok() && "linked".equals(p.body.optString("status"))) {
                        save(p.body.getString("token"), p.body.optString("account", ""));
                        // Read back after save, so an absent account reaches the callback as "".
                        String acc = account();
                        main(() -> l.linked(acc));
                        return;
                    }
                }
                main(() -> l.failed("expired"));
            } catch (Throwable t) {
                main(() -> l.failed(String.valueOf(t.getMessage())));
            } finally {
                linking = false;
            }
        }, 0L);
    }

    /** Revokes the link: clears it locally now, and best-effort notifies the server (off-thread) with the old token. */
    public static void unlink(Runnable done) {
        // The token is captured before save(null, null) clears it, so the server can still be told
        // which link to revoke.
        String t = token;
        save(null, null);
        SCore.schedulerHook.runAsyncTask(() -> {
            // Notify errors are ignored; done still runs.
            try { if (t != null) AiClient.post("/unlink", new JSONObject(), t, 10000); } catch (Throwable ignored) {}
            if (done != null) main(done);
        }, 0L);
    }

    /**
     * Schedules r through the scheduler hook with no delay; all Listener callbacks go through
     * here.
     */
    static void main(Runnable r) { SCore.schedulerHook.runTask(r, 0L); }

    /** Drops Minecraft colour codes (a motd line may carry some). */
    private static String stripColors(String s) {
        // Removes § followed by one colour or format code character, case-insensitive. The digits
        // of a §x hex colour are removed as their own § pairs.
        return s == null ? null : s.replaceAll("(?i)§[0-9a-fk-orx]", "").replace("\n", " ").trim();
    }

    /** Loads the saved link. */
    public static void init() {
        load();
    }
}
