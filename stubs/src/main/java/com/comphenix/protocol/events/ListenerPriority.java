// Stand-in for ProtocolLib's ListenerPriority: the stand-in runs the listeners in the order they were added.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOW
}
