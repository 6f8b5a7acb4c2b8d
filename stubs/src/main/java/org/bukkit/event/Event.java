// Stand-in for the Bukkit API: the base of all events; each event class has a static getHandlerList().
package org.bukkit.event;

public abstract class Event {
    private final boolean async;

    public Event() { this(false); }
    public Event(boolean isAsync) { this.async = isAsync; }

    public String getEventName() { return getClass().getSimpleName(); }
    public final boolean isAsynchronous() { return async; }
    public abstract HandlerList getHandlers();
}
