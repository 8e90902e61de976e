/*
 * Builds the hub's extra rows from a JSON catalog held in one shared static instance. get()
 * returns that instance, filling it on first use from the cached file or leaving it empty.
 * refreshIfOld() runs an HTTP fetch on a background task at most once an hour, swaps in the parsed
 * result and rewrites the cache. The static fields are guarded by the class lock.
 */
package com.solviren.score.hub;

import com.solviren.score.SCore;
import com.solviren.score.config.GeneralConfig;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the hub offers beside the installed plugins: bundles, plugins, packs, links, promotions
 * and news. It is fetched from the URL of {@code hub.catalog} at most once an hour and cached in
 * SCore's data folder; until a copy is had, the catalog is empty and the hub shows its built-in
 * rows.
 */
public final class HubCatalog {

    /**
     * One hour in milliseconds: 60 × 60 × 1000.
     */
    private static final long REFRESH_MS = 3_600_000L;
    private static final String CACHE = "hub-catalog.json";

    private static volatile HubCatalog current;
    /**
     * Records when the last fetch started, not when it ended. It is zero at start, so the first
     * refreshIfOld call fetches.
     */
    private static long fetched;
    /**
     * True while a background fetch runs, which stops a second fetch from starting even after the
     * hour has passed.
     */
    private static boolean fetching;

    /** Where this copy comes from: "online", "cache" or "built-in". */
    public String source;
    public final List<Entry> bundles = new ArrayList<>();
    public final List<Entry> plugins = new ArrayList<>();
    public final List<Entry> packs = new ArrayList<>();
    public final List<Link> links = new ArrayList<>();
    public final List<News> promotions = new ArrayList<>();
    public final List<News> news = new ArrayList<>();

    /** A bundle, a plugin edition or a pack on sale. */
    public static final class Entry {
        public int id;
        public String key, name, edition, url, kind, pitch, latestVersion;
        public String icon = "", banner = "";
        public List<String> items = new ArrayList<>();
        public int tokenCost, salePercent;
        public boolean official;
        double price;
        String currency;

        /** The price to pay, the sale taken off. */
        public String priceText() {
            // A missing or zero price reads as free, whatever the sale percent.
            if (price <= 0) {
                return "free";
            }
            // Example: price 10 with salePercent 25 gives 10 × 75 / 100 = 7.50, shown as "7.50 EUR
            // (-25%)" when the currency is EUR.
            String now = String.format(Locale.ROOT, "%.2f %s", price * (100 - salePercent) / 100, currency);
            return salePercent > 0 ? now + " (-" + salePercent + "%)" : now;
        }
    }

    public static final class Link {
        public String id = "", label = "", url = "", icon = "", image = "";
    }

    /** A promotion (with its discount and end) or a dated news item; times in epoch ms. */
    public static final class News {
        public String title, text, url, image;
        public int discount;
        public long end, date;
    }

    /** The catalog to show: the last one fetched, else the cached copy, else the built-in one. */
    public static synchronized HubCatalog get() {
        HubCatalog c = current;
        // Only the first call reads the disk, because current is set below even when the cache is
        // missing or broken.
        if (c == null) {
            c = new HubCatalog();
            c.source = "built-in";
            File cache = new File(SCore.dataFolder, CACHE);
            try {
                if (cache.isFile()) {
                    c = parse(new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8)), "cache");
                }
            } catch (Exception e) {
                // A broken cache is logged and the empty built-in catalog is kept, so this method
                // does not throw to its caller.
                SCore.plugin.getLogger().info("The cached hub catalog can't be read: " + e.getMessage());
            }
            current = c;
        }
        return c;
    }

    /** Fetches the catalog off the main thread, unless a fetch ran in the last hour. */
    public static synchronized void refreshIfOld() {
        if (fetching || System.currentTimeMillis() - fetched < REFRESH_MS) {
            return;
        }
        fetching = true;
        // Stamped before the request, so a failed fetch also waits the full hour before the next
        // try.
        fetched = System.currentTimeMillis();
        SCore.schedulerHook.runAsyncTask(() -> {
            try {
                HttpRequest req = HttpRequest.newBuilder(URI.create(GeneralConfig.getInstance().getHubCatalogUrl()))
                        .timeout(Duration.ofSeconds(10)).GET().build();
                HttpResponse<String> r = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
                // Any status other than 200 goes to the catch below and leaves the current catalog
                // in place.
                if (r.statusCode() != 200) {
                    throw new IllegalStateException("HTTP " + r.statusCode());
                }
                HubCatalog online = parse(new JSONObject(r.body()), "online");
                synchronized (HubCatalog.class) {
                    current = online;
                }
                // The cache is written only after a successful parse, so a body that is not valid
                // catalog JSON never replaces the copy on disk.
                Files.write(new File(SCore.dataFolder, CACHE).toPath(), r.body().getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // get().source names what stays shown: the previous online copy, the cache, or
                // built-in. If only the cache write failed, it already reads online.
                SCore.plugin.getLogger().info("The hub catalog can't be fetched (" + e + "): the " + get().source + " one is shown");
            } finally {
                synchronized (HubCatalog.class) {
                    fetching = false;
                }
            }
        }, 0L);
    }

    /**
     * Each section is optional: optJSONArray yields null for an absent or non-array key, and the
     * loops then add nothing. A non-object element makes getJSONObject throw, and the callers'
     * catch blocks handle it.
     */
    static HubCatalog parse(JSONObject o, String source) {
        HubCatalog c = new HubCatalog();
        c.source = source;
        entries(o.optJSONArray("bundles"), c.bundles);
        entries(o.optJSONArray("plugins"), c.plugins);
        entries(o.optJSONArray("packs"), c.packs);
        JSONArray links = o.optJSONArray("links");
        for (int i = 0; links != null && i < links.length(); i++) {
            JSONObject j = links.getJSONObject(i);
            Link l = new Link();
            l.id = j.optString("id", "");
            l.label = j.optString("label", "");
            l.url = j.optString("url", "");
            l.icon = j.optString("icon", "");
            l.image = j.optString("image", "");
            c.links.add(l);
        }
        news(o.optJSONArray("promotions"), c.promotions);
        news(o.optJSONArray("news"), c.news);
        return c;
    }

    private static void entries(JSONArray a, List<Entry> out) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            Entry e = new Entry();
            e.id = j.optInt("id");
            e.key = j.optString("key", "");
            e.name = j.optString("name", "");
            e.edition = j.optString("edition", "");
            e.url = j.optString("url", "");
            e.kind = j.optString("kind", "");
            e.pitch = j.optString("pitch", "");
            e.latestVersion = j.optString("latestVersion", "");
            e.icon = j.optString("icon", "");
            e.banner = j.optString("banner", "");
            JSONArray items = j.optJSONArray("items");
            for (int k = 0; items != null && k < items.length(); k++) {
                e.items.add(items.getString(k));
            }
            e.tokenCost = j.optInt("tokenCost");
            e.salePercent = j.optInt("salePercent");
            e.official = j.optBoolean("official");
            // A missing price becomes 0, which priceText shows as free, and a missing currency
            // defaults to EUR.
            e.price = j.optDouble("price", 0);
            e.currency = j.optString("currency", "EUR");
            out.add(e);
        }
    }

    private static void news(JSONArray a, List<News> out) {
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject j = a.getJSONObject(i);
            News n = new News();
            n.title = j.optString("title", "");
            n.text = j.optString("text", "");
            n.url = j.optString("url", "");
            n.image = j.optString("image", "");
            n.discount = j.optInt("discount");
            n.end = j.optLong("end");
            n.date = j.optLong("date");
            out.add(n);
        }
    }

    /** The catalog's plugin with the known plugin's key, of the edition asked (premium or free; null for any). */
    public Entry pluginEntry(KnownPlugin k, Boolean premium) {
        for (Entry e : plugins) {
            // A premium value of true matches only an edition of "premium" in any case. False
            // matches every other edition, including an empty one, and null skips the check. The
            // first match in list order wins.
            if (k.getKey().equalsIgnoreCase(e.key) && (premium == null || premium == "premium".equalsIgnoreCase(e.edition))) {
                return e;
            }
        }
        return null;
    }

    /** Compares versions number by number ("3.9.8" is older than "3.10"); missing numbers count 0. */
    public static int compareVersions(String a, String b) {
        // Leading non-digits are dropped first, so a prefix such as "v" does not create an empty
        // first part. The rest is split on any run of non-digits.
        String[] x = a.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        String[] y = b.replaceAll("^[^0-9]+", "").split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Example: "v3.9.8" vs "3.10" gives [3,9,8] and [3,10]. At index 1, 9 is less than 10,
            // so the result is negative. "1.2" and "1.2.0" compare equal, since the missing third
            // number counts as 0.
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }
}
