package com.solviren.score.features.custom.drop.glowdrop;

import java.util.Locale;

import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Item;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Makes dropped items glow. The host draws an entity's glow in the colour of its team on the main
 * scoreboard, so each drop colour has a team that the glowing items join.
 */
public final class GlowDropManager {

    private static GlowDropManager instance;

    public static GlowDropManager getInstance() {
        if (instance == null) {
            instance = new GlowDropManager();
        }
        return instance;
    }

    /** The item glows in the colour (a name such as GREEN); a colour of no such name keeps the default white. */
    public void addGlow(Item item, String color) {
        item.setGlowing(true);
        NamedTextColor named = NamedTextColor.NAMES.value(color.toLowerCase(Locale.ROOT));
        if (named == null) {
            return;
        }
        Scoreboard board = Bukkit.getScoreboardManager().getMainScoreboard();
        Team team = board.getTeam("glowdrop_" + named);
        if (team == null) {
            team = board.registerNewTeam("glowdrop_" + named);
            team.color(named);
        }
        team.addEntry(item.getUniqueId().toString());
    }
}
