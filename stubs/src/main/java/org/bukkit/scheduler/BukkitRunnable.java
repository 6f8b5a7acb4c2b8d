// Stand-in for the Bukkit API: a task that schedules itself, once.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
    private BukkitTask task;

    public synchronized BukkitTask runTask(Plugin plugin) {
        check();
        return task = Bukkit.getScheduler().runTask(plugin, this);
    }

    public synchronized BukkitTask runTaskLater(Plugin plugin, long delayTicks) {
        check();
        return task = Bukkit.getScheduler().runTaskLater(plugin, this, delayTicks);
    }

    public synchronized BukkitTask runTaskAsynchronously(Plugin plugin) {
        check();
        return task = Bukkit.getScheduler().runTaskAsynchronously(plugin, this);
    }

    private void check() {
        if (task != null) throw new IllegalStateException("Already scheduled as " + task.getTaskId());
    }

    public synchronized void cancel() {
        if (task == null) throw new IllegalStateException("Not scheduled yet");
        task.cancel();
    }
}
