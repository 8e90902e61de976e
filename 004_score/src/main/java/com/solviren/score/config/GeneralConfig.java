package com.solviren.score.config;

import com.solviren.score.SCore;

/**
 * SCore's config.yml, read once at start and again on reload.
 */
public class GeneralConfig extends Config {

    private static GeneralConfig instance;

    private boolean breakChains;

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
    }

    /** Whether blocks broken by commands may break more blocks through the activators they fire. */
    public boolean isBreakChains() {
        return breakChains;
    }
}
