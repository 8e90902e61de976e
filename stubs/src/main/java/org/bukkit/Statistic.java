// Stand-in for the Bukkit API's Statistic: the statistics of a player the project reads.
package org.bukkit;

public enum Statistic {
    JUMP
}
