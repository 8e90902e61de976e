// Stand-in for the Bukkit API's HandlerList; the stand-in server keeps handlers itself, by event type.
package org.bukkit.event;

public class HandlerList {

    static final HandlerList SHARED = new HandlerList();
}
