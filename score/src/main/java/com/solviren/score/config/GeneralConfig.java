package com.solviren.score.config;

import com.solviren.score.SCore;
import com.solviren.score.screen.ScreenMode;

import java.util.List;

/**
 * SCore's config.yml, read once at start and again on reload.
 */
public class GeneralConfig extends Config {

    private static GeneralConfig instance;

    private boolean breakChains;
    private boolean aiEnabled;
    private String aiBackendUrl;
    private String aiServerName;
    private String hubCatalogUrl;
    private boolean hubJoinNotification;
    private boolean hubReviewReminder;
    private int hubReviewReminderDays;
    private boolean screensEnabled;
    private ScreenMode screensPreferMode;
    private List<String> screensOff;
    private boolean screensPinnedPack;
    private String screensPackHost;
    private int screensPackPort;

    public GeneralConfig() {
        super("config.yml");
        setup(SCore.plugin);
    }

    public static GeneralConfig getInstance() {
        if (instance == null) {
            instance = new GeneralConfig();
        }
        return instance;
    }

    /** Builds a new instance, so the next getInstance() reads the file again. */
    public static void reload() {
        instance = new GeneralConfig();
    }

    @Override
    public void load() {
        breakChains = config.getBoolean("break-chains", true);
        aiEnabled = config.getBoolean("ai.enabled", true);
        aiBackendUrl = config.getString("ai.backend", "https://assistant.example");
        aiServerName = config.getString("ai.server-name", "");
        hubCatalogUrl = config.getString("hub.catalog", "https://assistant.example/catalog");
        hubJoinNotification = config.getBoolean("hub.join-notification", true);
        hubReviewReminder = config.getBoolean("hub.review-reminder", true);
        hubReviewReminderDays = config.getInt("hub.review-reminder-days", 30);
        screensEnabled = config.getBoolean("screens.enabled", true);
        try {
            screensPreferMode = ScreenMode.valueOf(config.getString("screens.prefer-mode", "AUTO").toUpperCase());
        } catch (IllegalArgumentException e) {
            screensPreferMode = ScreenMode.AUTO;
        }
        screensOff = config.getStringList("screens.off");
        screensPinnedPack = config.getBoolean("screens.pinned-pack", true);
        screensPackHost = config.getString("screens.pack-host", "127.0.0.1");
        screensPackPort = config.getInt("screens.pack-port", 0);
    }

    /** Whether blocks broken by commands may break more blocks through the activators they fire. */
    public boolean isBreakChains() {
        return breakChains;
    }

    public boolean isAiEnabled() {
        return aiEnabled;
    }

    /** The assistant backend's base URL. */
    public String getAiBackendUrl() {
        return aiBackendUrl;
    }

    /** The server's name on the assistant's account; "" for the motd. */
    public String getAiServerName() {
        return aiServerName;
    }

    public String getHubCatalogUrl() {
        return hubCatalogUrl;
    }

    public boolean isHubJoinNotification() {
        return hubJoinNotification;
    }

    public boolean isHubReviewReminder() {
        return hubReviewReminder;
    }

    public int getHubReviewReminderDays() {
        return hubReviewReminderDays;
    }

    public boolean isScreensEnabled() {
        return screensEnabled;
    }

    /** The mode of screens that ask for AUTO; never null. */
    public ScreenMode getScreensPreferMode() {
        return screensPreferMode;
    }

    /** Screen ids (or their parts before or after ':') that always open as chests. */
    public List<String> getScreensOff() {
        return screensOff;
    }

    /** Whether SCore builds its screens pack and sends it, which PINNED screens need. */
    public boolean isScreensPinnedPack() {
        return screensPinnedPack;
    }

    /** The address the screens pack is served at, which the players' game clients must reach. */
    public String getScreensPackHost() {
        return screensPackHost;
    }

    /** The port the screens pack is served on; 0 for a free one at each start. */
    public int getScreensPackPort() {
        return screensPackPort;
    }
}
