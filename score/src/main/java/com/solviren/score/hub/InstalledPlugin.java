package com.solviren.score.hub;

import com.solviren.score.sobject.SObjectWithFileLoader;
import com.solviren.score.splugin.SPlugin;
import com.solviren.score.splugin.SPlugins;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * What the server has of one {@link KnownPlugin}: version, state, loaded objects, load errors
 * and edition, read when {@link #scan()} runs.
 */
public final class InstalledPlugin {

    private final KnownPlugin known;
    private final String version;
    private final boolean enabled;
    private final int objects;
    private final int errors;
    private final Boolean premium;
    private final int freeLimit;

    private InstalledPlugin(KnownPlugin known, Plugin plugin) {
        this.known = known;
        this.version = plugin.getDescription().getVersion();
        this.enabled = plugin.isEnabled();
        this.errors = LoadErrorCollector.linesOf(known.getPluginName()).size();
        SPlugin sp;
        try {
            sp = SPlugins.of(plugin);
        } catch (IllegalStateException e) {
            // A plugin with no SPlugin side (SCore itself) has no edition and no objects.
            sp = null;
        }
        this.premium = sp == null ? null : !sp.isLotOfWork();
        this.freeLimit = sp == null ? 0 : sp.getMaxSObjectsLimit();
        this.objects = sp == null ? -1 : loadedObjects(sp);
    }

    /** The known plugins the server has, enabled or not, in the order of {@link KnownPlugin}. */
    public static List<InstalledPlugin> scan() {
        List<InstalledPlugin> out = new ArrayList<>();
        for (KnownPlugin k : KnownPlugin.values()) {
            Plugin p = Bukkit.getPluginManager().getPlugin(k.getPluginName());
            if (p != null) {
                out.add(new InstalledPlugin(k, p));
            }
        }
        return out;
    }

    public static boolean isInstalled(KnownPlugin k) {
        return Bukkit.getPluginManager().getPlugin(k.getPluginName()) != null;
    }

    /** The objects loaded by the plugin's loaders; -1 when it has no loader. */
    private static int loadedObjects(SPlugin sp) {
        int count = -1;
        for (SObjectWithFileLoader<?> l : SObjectWithFileLoader.getLoaders()) {
            if (!l.getSPlugin().getName().equals(sp.getName())) {
                continue;
            }
            count = Math.max(count, 0);
            for (String id : l.getAllObjects()) {
                if (l.isObjectLoaded(id)) {
                    count++;
                }
            }
        }
        return count;
    }

    public KnownPlugin getKnown() {
        return known;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Loaded objects; below 0 when unknown. */
    public int getObjects() {
        return objects;
    }

    public int getErrors() {
        return errors;
    }

    /** True for Premium, false for Free, null when the edition is unknown. */
    public Boolean getPremium() {
        return premium;
    }

    /** How many objects the Free edition loads: 0 or less for none, 100000 or more for no limit. */
    public int getFreeLimit() {
        return freeLimit;
    }
}
