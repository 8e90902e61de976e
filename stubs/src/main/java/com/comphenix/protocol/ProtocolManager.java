// Stand-in for ProtocolLib's ProtocolManager (its real jar cannot build packets outside the real
// server); the members the project calls come with the equipment visual command.
package com.comphenix.protocol;

public class ProtocolManager {
}
