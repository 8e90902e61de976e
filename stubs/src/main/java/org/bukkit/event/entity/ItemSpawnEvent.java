// Stand-in for the Bukkit API's ItemSpawnEvent: an item entity appears in a world.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ItemSpawnEvent extends Event implements Cancellable {

    private final Item entity;
    private boolean cancelled;

    public ItemSpawnEvent(Item entity) {
        super();
        this.entity = entity;
    }

    public Item getEntity() {
        return entity;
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
