// Stand-in for the Bukkit API's BlockDamageEvent: a player starts to break a block.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockDamageEvent extends Event implements Cancellable {

    private final Block block;
    private final Player player;
    private boolean cancelled;

    public BlockDamageEvent(Player player, Block block) {
        this.block = block;
        this.player = player;
    }

    public Block getBlock() {
        return block;
    }

    public Player getPlayer() {
        return player;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
