// Stand-in for the Bukkit API's Sound: the sounds the project plays.
package org.bukkit;

public enum Sound {
    ENTITY_ITEM_PICKUP
}
