// Stand-in for ProtocolLib's PacketListener: told of the packets of its types sent to players.
package com.comphenix.protocol.events;

import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public interface PacketListener {

    void onPacketSending(PacketEvent event);

    /** The types of the packets it is told of (the real one's sending whitelist). */
    Set<PacketType> getSendingTypes();

    Plugin getPlugin();
}
