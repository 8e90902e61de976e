// Stand-in for ProtocolLib's PacketAdapter: a packet listener of a plugin for the given types.
package com.comphenix.protocol.events;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.plugin.Plugin;

import com.comphenix.protocol.PacketType;

public abstract class PacketAdapter implements PacketListener {

    private final Plugin plugin;
    private final Set<PacketType> types = new HashSet<>();

    /**
     * Priority and options are dropped here; ProtocolLib's adapter keeps both in its whitelists.
     */
    public PacketAdapter(Plugin plugin, ListenerPriority priority, Iterable<? extends PacketType> types,
                         ListenerOptions... options) {
        this.plugin = plugin;
        types.forEach(this.types::add);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
    }

    @Override
    public Set<PacketType> getSendingTypes() {
        return types;
    }

    @Override
    public Plugin getPlugin() {
        return plugin;
    }
}
