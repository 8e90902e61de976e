// Stand-in for ProtocolLib's ListenerOptions: the stand-in runs every listener on the sending thread.
package com.comphenix.protocol.events;

public enum ListenerOptions {
    ASYNC
}
