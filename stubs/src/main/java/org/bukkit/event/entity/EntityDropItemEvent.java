// Stand-in for the Bukkit API's EntityDropItemEvent: an entity drops an item.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * It extends Event directly, unlike Bukkit's, which is an EntityEvent, so casting it to
 * EntityEvent fails here.
 */
public class EntityDropItemEvent extends Event implements Cancellable {

    private final Entity entity;
    private final Item itemDrop;
    private boolean cancelled;

    public EntityDropItemEvent(Entity entity, Item itemDrop) {
        super();
        this.entity = entity;
        this.itemDrop = itemDrop;
    }

    public Entity getEntity() {
        return entity;
    }

    public Item getItemDrop() {
        return itemDrop;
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
