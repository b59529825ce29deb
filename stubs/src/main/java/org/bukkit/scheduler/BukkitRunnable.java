// Stand-in for the server API: a task that the server's scheduler runs by ticks until it is cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) {
        plugin.getServer().schedule(this, delay, period);
    }

    public void runTaskLater(JavaPlugin plugin, long delay) {
        plugin.getServer().schedule(this, delay, 0);
    }

    public void cancel() {
        // Only a flag; Bukkit cancels the task.
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
