// Stand-in for ProtocolLib's PacketEvent: a packet on its way to a player, which a listener may replace.
package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

import com.comphenix.protocol.PacketType;

public class PacketEvent {

    private PacketContainer packet;
    private final Player player;

    public PacketEvent(PacketContainer packet, Player player) {
        this.packet = packet;
        this.player = player;
    }

    public PacketType getPacketType() {
        return packet.getType();
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public void setPacket(PacketContainer packet) {
        this.packet = packet;
    }

    public Player getPlayer() {
        return player;
    }

    /** False: the stand-in's players are sent packets only once they have joined. */
    public boolean isPlayerTemporary() {
        return false;
    }
}
