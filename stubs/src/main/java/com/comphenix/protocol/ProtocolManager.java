// Stand-in for ProtocolLib's ProtocolManager (its real jar cannot build packets outside the real
// server): it creates packets, runs the registered listeners on each packet a player is sent, then
// prints what the player receives, e.g. "[Steve] equipment of entity 12: HEAD -> DIAMOND_HELMET".
package com.comphenix.protocol;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.events.PacketListener;

public class ProtocolManager {

    private final List<PacketListener> listeners = new CopyOnWriteArrayList<>();

    public PacketContainer createPacket(PacketType type) {
        return new PacketContainer(type);
    }

    public void addPacketListener(PacketListener listener) {
        listeners.add(listener);
    }

    /** The listeners of the packet's type see it (and may replace it) before the client gets it. */
    public void sendServerPacket(Player player, PacketContainer packet) {
        PacketEvent event = new PacketEvent(packet, player);
        for (PacketListener l : listeners) {
            if (l.getSendingTypes().contains(packet.getType()) && l.getPlugin().isEnabled()) {
                l.onPacketSending(event);
            }
        }
        PacketContainer sent = event.getPacket();
        if (sent.getType() == PacketType.Play.Server.ENTITY_EQUIPMENT) {
            player.sendMessage("equipment of entity " + sent.getIntegers().read(0) + ": "
                    + sent.getSlotStackPairLists().read(0).stream()
                    .map(p -> p.getFirst() + " -> " + p.getSecond().getType()).collect(Collectors.joining(", ")));
        }
    }
}
