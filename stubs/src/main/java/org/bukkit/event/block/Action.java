// Stand-in for the Bukkit API's Action: what a player's click was (on a block, into the air, or
// stepping on something).
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK, LEFT_CLICK_AIR, RIGHT_CLICK_AIR, PHYSICAL
}
