// Stand-in server: the scheduler. Main-thread tasks run when the test or console advances a tick;
// async tasks each get a thread, kept so the server can join them.
package standin;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Scheduler implements BukkitScheduler {
    private static final class Task extends BukkitTask {
        final Runnable run;
        final long due;

        Task(int id, Plugin owner, Runnable run, long due) {
            super(id, owner);
            this.run = run;
            this.due = due;
        }
    }

    private final List<Task> tasks = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private long tick;
    private int ids;

    private synchronized Task add(Plugin p, Runnable r, long delay) {
        // This stub throws IllegalStateException, while Bukkit servers throw
        // IllegalPluginAccessException with this message.
        if (!p.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        Task t = new Task(++ids, p, r, tick + Math.max(1, delay));
        tasks.add(t);
        return t;
    }

    @Override public BukkitTask runTask(Plugin p, Runnable r) { return add(p, r, 1); }
    @Override public BukkitTask runTaskLater(Plugin p, Runnable r, long delay) { return add(p, r, delay); }

    @Override
    public synchronized BukkitTask runTaskAsynchronously(Plugin p, Runnable r) {
        if (!p.isEnabled()) throw new IllegalStateException("Plugin attempted to register task while disabled");
        final Task t = new Task(++ids, p, r, 0);
        Thread th = new Thread(() -> run(t), "Async task #" + t.getTaskId());
        threads.add(th);
        th.start();
        return t;
    }

    @Override
    public synchronized void cancelTasks(Plugin p) {
        for (Task t : tasks) if (t.getOwner() == p) t.cancel();
    }

    private static void run(Task t) {
        if (t.isCancelled()) return;
        try {
            t.run.run();
        } catch (Throwable e) {
            StandInServer.report(e, "Task #" + t.getTaskId() + " for " + t.getOwner().getName() + " generated an exception");
        }
    }

    /** One tick: runs the tasks due by now, in the order they were scheduled. */
    public void tick() {
        long now;
        synchronized (this) {
            now = ++tick;
        }
        while (true) {
            Task next = null;
            synchronized (this) {
                tasks.removeIf(Task::isCancelled);
                for (Task t : tasks) if (t.due <= now) { next = t; break; }
                if (next == null) return;
                tasks.remove(next);
            }
            run(next);
        }
    }

    /** Joins every async thread started so far, including ones started while waiting. */
    public void joinAsync() {
        for (int done = 0; ; done++) {
            Thread t;
            synchronized (this) {
                if (done >= threads.size()) return;
                t = threads.get(done);
            }
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
