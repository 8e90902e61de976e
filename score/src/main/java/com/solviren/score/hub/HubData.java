package com.solviren.score.hub;

import com.solviren.score.SCore;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * What the hub remembers in {@code hub-data.yml}: the newest news each player has seen, and when
 * the server last reminded its admins to leave a review.
 */
public final class HubData {

    private static YamlConfiguration data;

    private HubData() {
    }

    private static File file() {
        return new File(SCore.dataFolder, "hub-data.yml");
    }

    private static YamlConfiguration data() {
        if (data == null) {
            data = YamlConfiguration.loadConfiguration(file());
        }
        return data;
    }

    private static void save() {
        try {
            data().save(file());
        } catch (IOException e) {
            SCore.plugin.getLogger().warning("Can't save " + file() + ": " + e.getMessage());
        }
    }

    /** The date of the catalog's newest news or promotion; 0 when none is dated. */
    private static long newest(HubCatalog cat) {
        long newest = 0;
        for (HubCatalog.News n : cat.news) {
            newest = Math.max(newest, n.date);
        }
        for (HubCatalog.News n : cat.promotions) {
            newest = Math.max(newest, n.date);
        }
        return newest;
    }

    public static synchronized boolean hasUnseenNews(Player p, HubCatalog cat) {
        return newest(cat) > data().getLong("news-seen." + p.getUniqueId(), 0);
    }

    public static synchronized void markNewsSeen(Player p, HubCatalog cat) {
        if (hasUnseenNews(p, cat)) {
            data().set("news-seen." + p.getUniqueId(), newest(cat));
            save();
        }
    }

    /** True, once for the whole server, when no reminder was given in the last {@code days} days. */
    public static synchronized boolean takeReviewReminder(int days) {
        long now = System.currentTimeMillis();
        if (now - data().getLong("review-reminder", 0) < days * 86_400_000L) {
            return false;
        }
        data().set("review-reminder", now);
        save();
        return true;
    }
}
