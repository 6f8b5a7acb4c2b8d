// Stand-in for the Bukkit API: a scheduled task.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * A class in this stub, while Bukkit's BukkitTask is an interface.
 */
public class BukkitTask {
    private final int id;
    private final Plugin owner;
    private volatile boolean cancelled;

    public BukkitTask(int id, Plugin owner) {
        this.id = id;
        this.owner = owner;
    }

    public int getTaskId() { return id; }
    public Plugin getOwner() { return owner; }
    public boolean isCancelled() { return cancelled; }
    public void cancel() { cancelled = true; }
}
