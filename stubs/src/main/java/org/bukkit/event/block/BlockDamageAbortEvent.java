// Stand-in for the Bukkit API's BlockDamageAbortEvent: a player stops breaking a block before it breaks.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockDamageAbortEvent extends Event {

    private final Player player;

    public BlockDamageAbortEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
