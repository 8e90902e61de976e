// Stand-in for the Bukkit API's PlayerResourcePackStatusEvent: a player's client answers about a
// resource pack it was sent.
package org.bukkit.event.player;

import java.util.UUID;

import org.bukkit.entity.Player;

public class PlayerResourcePackStatusEvent extends PlayerEvent {

    /** The client's answer. */
    public enum Status {
        SUCCESSFULLY_LOADED, ACCEPTED, DOWNLOADED, DECLINED, FAILED_DOWNLOAD
    }

    private final UUID id;
    private final Status status;

    public PlayerResourcePackStatusEvent(Player player, UUID id, Status status) {
        super(player);
        this.id = id;
        this.status = status;
    }

    public UUID getID() {
        return id;
    }

    public Status getStatus() {
        return status;
    }
}
