/*
 * Assembles a diagnostic text from live server state in one pass: environment lines, one line per
 * scanned SPlugin, external plugins, then recent loading errors. External plugins are found by
 * subtracting KnownPlugin names from the plugin manager's list and matching the rest
 * case-insensitively against WATCH. The software method tests server flavours in a fixed order and
 * returns the first match.
 */
package com.solviren.score.hub;

import com.solviren.score.SCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/**
 * Builds a plain-text diagnostic report: server, Java, installed SPlugins
 * (version + loading error count), the external plugins and the last loading
 * errors.
 */
public final class DiagnosticReport {

    /** Third-party plugins listed first in the report. */
    private static final String[] WATCH = {
            "ItemsAdder", "Oraxen", "Nexo", "MMOItems",
            "WorldGuard", "GriefPrevention", "Towny",
            "ProtocolLib", "packetevents",
            "ViaVersion", "ViaBackwards", "Geyser-Spigot", "floodgate",
            "ModelEngine", "BetterModel",
            "mcMMO", "AuraSkills",
            "Multiverse-Core", "CMI", "EssentialsX", "Essentials",
            "PlaceholderAPI", "NBTAPI", "Slimefun",
    };

    private DiagnosticReport() {
    }

    /**
     * Reads Bukkit, system properties, InstalledPlugin.scan and LoadErrorCollector.all on each
     * call; every line ends with "\n".
     */
    public static String build() {
        StringBuilder b = new StringBuilder();
        b.append("SPlugins diagnostic report\n");
        b.append("Server: ").append(Bukkit.getName()).append(" ").append(Bukkit.getVersion()).append("\n");
        b.append("Bukkit API: ").append(Bukkit.getBukkitVersion()).append("\n");
        b.append("Software: ").append(software()).append("\n");
        b.append("Java: ").append(System.getProperty("java.version"))
                .append(" (").append(System.getProperty("java.vendor")).append(")\n");
        b.append("OS: ").append(System.getProperty("os.name"))
                .append(" ").append(System.getProperty("os.arch")).append("\n");
        b.append("Online players: ").append(Bukkit.getOnlinePlayers().size()).append("\n");

        b.append("\nSPlugins:\n");
        for (InstalledPlugin p : InstalledPlugin.scan()) {
            b.append("- ").append(p.getKnown().getPluginName())
                    .append(" ").append(p.getVersion());
            // The premium flag is a Boolean; null omits the tier word.
            if (p.getPremium() != null) {
                b.append(p.getPremium() ? " premium" : " free");
            }
            if (!p.isEnabled()) {
                b.append(" DISABLED");
            }
            // A negative object count omits the "loaded" part; zero is printed.
            if (p.getObjects() >= 0) {
                b.append(", ").append(p.getObjects()).append(" loaded");
            }
            if (p.getErrors() > 0) {
                b.append(", ").append(p.getErrors()).append(" loading error(s)");
            }
            b.append("\n");
        }

        // External plugins: flagged ones first, then the rest compactly.
        List<String> watched = new ArrayList<>();
        List<String> others = new ArrayList<>();
        // Names of every KnownPlugin, so SPlugins already listed above are skipped among external
        // plugins.
        Set<String> ours = new HashSet<>();
        for (KnownPlugin k : KnownPlugin.values()) {
            ours.add(k.getPluginName());
        }
        // Each remaining plugin goes into others; one whose name equals a WATCH entry ignoring
        // case is also added to watched, so it appears in both sections.
        for (Plugin p : Bukkit.getPluginManager().getPlugins()) {
            if (ours.contains(p.getName())) {
                continue;
            }
            String s = p.getName() + " " + p.getDescription().getVersion()
                    + (p.isEnabled() ? "" : " (disabled)");
            others.add(s);
            for (String w : WATCH) {
                if (w.equalsIgnoreCase(p.getName())) {
                    watched.add(s);
                }
            }
        }
        // Only others is sorted; watched keeps the plugin manager's order.
        Collections.sort(others, String.CASE_INSENSITIVE_ORDER);
        if (!watched.isEmpty()) {
            b.append("\nTo check first: ").append(String.join(", ", watched)).append("\n");
        }
        b.append("\nOther plugins (").append(others.size()).append("): ")
                .append(String.join(", ", others)).append("\n");

        List<String> errors = LoadErrorCollector.all();
        if (!errors.isEmpty()) {
            b.append("\nLast loading errors:\n");
            // Prints at most the last 15 errors, oldest first; with 20 errors, i runs from 5 to
            // 19.
            for (int i = Math.max(0, errors.size() - 15); i < errors.size(); i++) {
                b.append("  ").append(errors.get(i)).append("\n");
            }
        }
        return b.toString();
    }

    /**
     * Checks run in a fixed order and the first match wins; Folia is recognized by the presence of
     * a class rather than an SCore flag. If none match, the Bukkit server name is returned.
     */
    static String software() {
        if (classExists("io.papermc.paper.threadedregions.RegionizedServer")) {
            return "Folia";
        }
        if (SCore.isPurpur()) {
            return "Purpur";
        }
        if (SCore.isPufferfish()) {
            return "Pufferfish";
        }
        if (SCore.isPaper()) {
            return "Paper";
        }
        if (SCore.isSpigot()) {
            return "Spigot";
        }
        return Bukkit.getName();
    }

    /**
     * Catching Throwable makes linkage errors count as absent too; Class.forName also initializes
     * the class when found.
     */
    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }
}
