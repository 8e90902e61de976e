// Stand-in for ProtocolLib's PacketType: a kind of packet, here the server's packets the project
// names (those a server of this version does not have are left out).
package com.comphenix.protocol;

public class PacketType {

    private final String name;

    private PacketType(String name) {
        this.name = name;
    }

    /** Every packet kind here exists on the stand-in server. */
    public boolean isSupported() {
        return true;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The packets of the play phase. */
    public static final class Play {

        private Play() {
        }

        /** Sent by the server to a client. */
        public static final class Server {

            public static final PacketType ENTITY_EQUIPMENT = new PacketType("ENTITY_EQUIPMENT");
            public static final PacketType SET_SLOT = new PacketType("SET_SLOT");
            public static final PacketType WINDOW_ITEMS = new PacketType("WINDOW_ITEMS");
            public static final PacketType SPAWN_ENTITY = new PacketType("SPAWN_ENTITY");

            private Server() {
            }
        }
    }
}
