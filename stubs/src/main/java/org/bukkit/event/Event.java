// Stand-in for the Bukkit API's Event: the base of every event the stand-in server dispatches.
package org.bukkit.event;

public abstract class Event {

    private final boolean async;

    /** Whether an event's Result denies or allows what it is about. */
    public enum Result {
        DENY, DEFAULT, ALLOW
    }

    public Event() {
        this(false);
    }

    public Event(boolean isAsync) {
        this.async = isAsync;
    }

    public String getEventName() {
        return getClass().getSimpleName();
    }

    public boolean isAsynchronous() {
        return async;
    }

    /** The stand-in dispatches by type, so an event class needs no list of its own. */
    public HandlerList getHandlers() {
        return HandlerList.SHARED;
    }
}
