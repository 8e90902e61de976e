// Stand-in for the Bukkit API's BlockDamageEvent: a player starts to break a block.
package org.bukkit.event.block;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class BlockDamageEvent extends Event implements Cancellable {

    private final Player player;
    private boolean cancelled;

    public BlockDamageEvent(Player player) {
        this.player = player;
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
