/*
 * Holds the plugin's general settings read from config.yml, kept as one shared instance that
 * getInstance creates on first use. load reads each option with a default and pulls some numbers
 * back into range. It keeps only disable-world entries that resolve to a world, and builds the log
 * and restriction maps. reload swaps in a fresh object, so callers should fetch getInstance again
 * rather than keep an older reference. The getters hand out the stored lists and maps themselves.
 */
package com.solviren.executableitems.configs;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.score.features.custom.restrictions.RestrictionEnum;
import com.solviren.score.usedapi.AllWorldManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeneralConfig extends Config {

    /**
     * Replaced wholesale by reload; the old object is not updated.
     */
    private static GeneralConfig instance;

    /**
     * After load this is -1 for no limit, or at least 1.
     */
    private int pickupLimit;
    private List<String> disableWorlds;
    private boolean premiumEnableCooldown;

    private boolean checkVersionMsg;

    private boolean disableTestItems;

    private boolean silentEIGive;
    private boolean silentMessagePreventionErrorHeadDBError;
    private boolean disableBackup;
    private int deleteBackupsAfterDays;
    private boolean updateOldItems;

    private boolean enableGarbageCollectorAfterReload;

    /** What is written in the console and the day's log file (see Logs) as it happens, each under logs.NAME in lower case. */
    public enum LOGS { DROPPED, SPAWNED }
    /**
     * After load it holds one entry for each LOGS constant.
     */
    private Map<LOGS, Boolean> logs;

    //// Restriction
    private Map<RestrictionEnum, Boolean> restrictionsDefaultValues;

    /**
     * Passes the file name and the plugin to the Config base class; the fields keep Java defaults
     * until load runs.
     */
    public GeneralConfig() {
        super("config.yml");
        super.setup(ExecutableItems.plugin);
    }

    public static GeneralConfig getInstance() {
        if (instance == null) {
            instance = new GeneralConfig();
        }
        return instance;
    }

    @Override
    public void load() {
        // Values below -1 become -1 silently, 0 is logged and becomes 1, and others are kept. For
        // example, -5 gives -1 and 3 stays 3.
        pickupLimit = config.getInt("pickup-limit", -1);
        if(pickupLimit < -1) pickupLimit = -1;
        else if (pickupLimit == 0) {
            ExecutableItems.plugin.getServer().getLogger().severe("[ExecutableItems] Min of pickup-limit is: 1, ot -1 for no limit");
            pickupLimit = 1;
        }
        // Rebuilt on each load so names from an earlier load do not linger.
        disableWorlds = new ArrayList<>();

        for(String world : config.getStringList("disable-world")) {
            // Only names that AllWorldManager resolves are kept; each other name is logged and
            // dropped.
            if(AllWorldManager.getWorld(world).isPresent()) disableWorlds.add(world);
            else ExecutableItems.plugin.getServer().getLogger().severe("[ExecutableItems] Invalid world: " +world+ " in the option disable-world");
        }

        disableTestItems = config.getBoolean("disableTestItems", false);

        checkVersionMsg = config.getBoolean("checkVersionMsg", true);

        premiumEnableCooldown = config.getBoolean("premium-enable-cooldown-for-op", false);

        silentEIGive = config.getBoolean("silentEIGive", false);
        silentMessagePreventionErrorHeadDBError = config.getBoolean("silentMessagePreventionErrorHeadDBError", false);
        disableBackup = config.getBoolean("disableBackup", false);
        updateOldItems = config.getBoolean("updateOldItems", false);

        // The default is 7 when the key is absent, but a negative value is replaced by 14, not by
        // 7.
        deleteBackupsAfterDays = config.getInt("deleteBackupsAfterDays", 7);
        if(deleteBackupsAfterDays < 0) deleteBackupsAfterDays = 14;

        enableGarbageCollectorAfterReload = config.getBoolean("enableGarbageCollectorAfterReload", false);

        logs = new HashMap<>();
        // Keys are "logs.dropped" and "logs.spawned"; a missing key counts as false.
        for(LOGS log : LOGS.values()) logs.put(log, config.getBoolean("logs." + log.name().toLowerCase(), false));

        this.restrictionsDefaultValues = new HashMap<>();
        for(RestrictionEnum restriction : RestrictionEnum.values()) {
            // A top-level key named after the restriction's edit name wins over the same name
            // under "restrictions."; if both are missing, the value is false.
            if(config.contains(restriction.getEditName())) {
                restrictionsDefaultValues.put(restriction, config.getBoolean(restriction.getEditName(), false));
            } else {
                restrictionsDefaultValues.put(restriction, config.getBoolean("restrictions."+restriction.getEditName(), false));
            }
        }
    }

    public void reload() {

        instance = new GeneralConfig();
    }

    public int getPickupLimit() {
        return pickupLimit;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this configuration.
     */
    public List<String> getDisableWorlds() {
        return disableWorlds;
    }

    public boolean isPremiumEnableCooldown() {
        return premiumEnableCooldown;
    }

    public boolean isCheckVersionMsg() {
        return checkVersionMsg;
    }

    public boolean isDisableTestItems() {
        return disableTestItems;
    }

    public boolean isSilentEIGive() {
        return silentEIGive;
    }

    public boolean isSilentMessagePreventionErrorHeadDBError() {
        return silentMessagePreventionErrorHeadDBError;
    }

    public boolean isDisableBackup() {
        return disableBackup;
    }

    public int getDeleteBackupsAfterDays() {
        return deleteBackupsAfterDays;
    }

    public boolean isUpdateOldItems() {
        return updateOldItems;
    }

    public boolean isEnableGarbageCollectorAfterReload() {
        return enableGarbageCollectorAfterReload;
    }

    public Map<LOGS, Boolean> getLogs() {
        return logs;
    }

    public Map<RestrictionEnum, Boolean> getRestrictionsDefaultValues() {
        return restrictionsDefaultValues;
    }

    /**
     * Setters only assign the field. Nothing here saves the value or applies the range corrections
     * that load makes.
     */
    public void setPickupLimit(int pickupLimit) {
        this.pickupLimit = pickupLimit;
    }

    public void setDisableWorlds(List<String> disableWorlds) {
        this.disableWorlds = disableWorlds;
    }

    public void setPremiumEnableCooldown(boolean premiumEnableCooldown) {
        this.premiumEnableCooldown = premiumEnableCooldown;
    }

    public void setCheckVersionMsg(boolean checkVersionMsg) {
        this.checkVersionMsg = checkVersionMsg;
    }

    public void setDisableTestItems(boolean disableTestItems) {
        this.disableTestItems = disableTestItems;
    }

    public void setSilentEIGive(boolean silentEIGive) {
        this.silentEIGive = silentEIGive;
    }

    public void setSilentMessagePreventionErrorHeadDBError(boolean silentMessagePreventionErrorHeadDBError) {
        this.silentMessagePreventionErrorHeadDBError = silentMessagePreventionErrorHeadDBError;
    }

    public void setDisableBackup(boolean disableBackup) {
        this.disableBackup = disableBackup;
    }

    public void setDeleteBackupsAfterDays(int deleteBackupsAfterDays) {
        this.deleteBackupsAfterDays = deleteBackupsAfterDays;
    }

    public void setUpdateOldItems(boolean updateOldItems) {
        this.updateOldItems = updateOldItems;
    }

    public void setEnableGarbageCollectorAfterReload(boolean enableGarbageCollectorAfterReload) {
        this.enableGarbageCollectorAfterReload = enableGarbageCollectorAfterReload;
    }

    public void setRestrictionsDefaultValues(Map<RestrictionEnum, Boolean> restrictionsDefaultValues) {
        this.restrictionsDefaultValues = restrictionsDefaultValues;
    }
}
