// Stand-in for the Bukkit API's WeatherType: the weather a player sees.
package org.bukkit;

public enum WeatherType {
    CLEAR
}
