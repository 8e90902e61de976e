// Stand-in for the Bukkit API's PlayerRespawnEvent: a dead player comes back to life.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    public PlayerRespawnEvent(Player player) {
        super(player);
    }
}
