// Stand-in for the Bukkit API's BlockDamageAbortEvent: a player stops breaking a block before it breaks.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class BlockDamageAbortEvent extends Event {

    private final Block block;
    private final Player player;

    public BlockDamageAbortEvent(Player player, Block block) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }
}
