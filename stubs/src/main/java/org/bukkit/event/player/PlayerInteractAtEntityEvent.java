// Stand-in for the Bukkit API's PlayerInteractAtEntityEvent: a player right-clicks a point of an
// entity (fired before PlayerInteractEntityEvent for the same click).
package org.bukkit.event.player;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractAtEntityEvent extends PlayerInteractEntityEvent {

    public PlayerInteractAtEntityEvent(Player who, Entity clicked, EquipmentSlot hand) {
        super(who, clicked, hand);
    }
}
