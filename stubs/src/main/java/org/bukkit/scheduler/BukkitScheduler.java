// Stand-in for the Bukkit API: runs tasks on the main thread by ticks, or on their own threads.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** On the next tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks);
    BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task);
    void cancelTasks(Plugin plugin);
}
