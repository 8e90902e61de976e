// Stand-in for the Bukkit API's Event: the base of every event the stand-in server dispatches.
package org.bukkit.event;

public abstract class Event {

    /** Whether an event's Result denies what it is about or leaves it to the default. */
    public enum Result {
        DENY, DEFAULT
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }
}
