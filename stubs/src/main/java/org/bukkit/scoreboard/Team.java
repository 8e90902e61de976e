// Stand-in for the Bukkit API's Team: a team of a scoreboard, its entries (players' names,
// entities' ids) and its colour, which its glowing entities glow in.
package org.bukkit.scoreboard;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.format.NamedTextColor;

public class Team {

    private final Set<String> entries = ConcurrentHashMap.newKeySet();
    private NamedTextColor color;

    public NamedTextColor color() {
        return color;
    }

    public void color(NamedTextColor color) {
        this.color = color;
    }

    public void addEntry(String entry) {
        entries.add(entry);
    }

    public boolean hasEntry(String entry) {
        return entries.contains(entry);
    }
}
