// Stand-in for Bukkit's scheduler (stubs/bukkit): tasks run on the main thread at later ticks; async work
// runs on a worker, and each tick first waits for it, then runs the tasks due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.bukkit.plugin.Plugin;

/**
 * Ignores the plugin argument, unlike Bukkit, which rejects a disabled plugin; async tasks run one
 * by one on a single worker, and each tick waits for them, whereas Bukkit's async tasks don't hold
 * up the main thread.
 */
public class BukkitScheduler {
    private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Async worker");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> async = new ArrayList<>();
    private final List<Object[]> tasks = new ArrayList<>();
    private long ticks;

    public synchronized void runTask(Plugin plugin, Runnable task) {
        runTaskLater(plugin, task, 1);
    }

    public synchronized void runTaskLater(Plugin plugin, Runnable task, long delay) {
        tasks.add(new Object[]{ticks + Math.max(1, delay), task});
    }

    public synchronized void runTaskAsynchronously(Plugin plugin, Runnable task) {
        async.add(task);
    }

    public void tick() {
        for (Runnable work = nextAsync(); work != null; work = nextAsync()) {
            try {
                worker.submit(work).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
        }
        List<Runnable> due = new ArrayList<>();
        synchronized (this) {
            ++ticks;
            tasks.removeIf(task -> (long) task[0] <= ticks && due.add((Runnable) task[1]));
        }
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized Runnable nextAsync() {
        return async.isEmpty() ? null : async.remove(0);
    }

    /** Lets time pass, 20 ticks a second. */
    public void waitSeconds(double seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 20; ++i) {
            tick();
            Thread.sleep(50);
        }
    }
}
