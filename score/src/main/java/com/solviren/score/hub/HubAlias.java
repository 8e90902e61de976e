/*
 * Adds a /splugins command at runtime by fetching the server's CommandMap through reflection and
 * registering an anonymous Command into it. That command accepts only players holding score.hub
 * and passes an optional first argument, mapped by modeArg, to SPluginsHub.open. The static
 * registered field makes repeat calls no-ops after a success. Every failure path either returns
 * quietly or prints a console message and leaves registered null, so a later call can try again.
 */
package com.solviren.score.hub;

import com.solviren.score.screen.ScreenMode;
import com.solviren.score.utils.logging.Utils;

import java.lang.reflect.Method;
import java.util.Collections;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandMap;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Registers the {@code /splugins} command directly on the server's
 * CommandMap, unless that name is already taken ({@code /score hub} stays
 * available either way).
 */
public final class HubAlias {

    /**
     * Set only after map.register completes, so it marks a successful registration.
     */
    private static Command registered;

    private HubAlias() {
    }

    public static void register() {
        if (registered != null) {
            return;
        }
        try {
            // A null map means reflection failed; no message is printed in that case.
            CommandMap map = commandMap();
            if (map == null) {
                return;
            }
            if (map.getCommand("splugins") != null) {
                Utils.sendConsoleMsg("&eSCore &7/splugins is already used by another plugin, use &e/score hub");
                return;
            }
            Command cmd = new Command("splugins", "Opens the SPlugins Hub",
                    "/splugins", Collections.emptyList()) {
                @Override
                public boolean execute(CommandSender sender, String label, String[] args) {
                    if (!(sender instanceof Player)) {
                        sender.sendMessage("The SPlugins Hub can only be opened by a player.");
                        return true;
                    }
                    Player p = (Player) sender;
                    if (!p.hasPermission("score.hub")) {
                        p.sendMessage("§cYou don't have the permission score.hub.");
                        return true;
                    }
                    // A missing or unrecognized argument passes null as the mode.
                    SPluginsHub.open(p, args.length > 0 ? modeArg(args[0]) : null);
                    return true;
                }
            };
            cmd.setPermission("score.hub");
            // "score" is the fallback prefix, so Bukkit also exposes the command as
            // /score:splugins.
            map.register("score", cmd);
            registered = cmd;
        } catch (Throwable t) {
            Utils.sendConsoleMsg("&eSCore &7Can't add /splugins (" + t.getClass().getSimpleName()
                    + "), use &e/score hub");
        }
    }

    /** Public view of {@link #modeArg}. */
    public static ScreenMode modeArgPublic(String a) {
        return modeArg(a);
    }

    /** Maps a {@code /splugins <mode>} argument, or null for unknown words. */
    static ScreenMode modeArg(String a) {
        if (a == null) {
            return null;
        }
        switch (a.toLowerCase()) {
            case "chest":
                return ScreenMode.CHEST;
            case "classic":
            case "floating":
                return ScreenMode.FLOATING;
            case "pinned":
                return ScreenMode.PINNED;
            case "auto":
                return ScreenMode.AUTO;
            default:
                return null;
        }
    }

    /**
     * Looks up a public getCommandMap method on the runtime server class by reflection; any
     * failure, including a missing method, returns null.
     */
    static CommandMap commandMap() {
        try {
            Method m = Bukkit.getServer().getClass().getMethod("getCommandMap");
            return (CommandMap) m.invoke(Bukkit.getServer());
        } catch (Throwable t) {
            return null;
        }
    }
}
