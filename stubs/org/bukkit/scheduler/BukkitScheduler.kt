// Stand-in for Bukkit's scheduler: timers run on the main thread at their ticks (20 a second), async tasks on a pool.
package org.bukkit.scheduler

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import org.bukkit.plugin.java.JavaPlugin

class BukkitScheduler {
    private class Task(val runnable: Runnable, var next: Long, val period: Long)

    private var currentTick = 0L
    private val timers = mutableListOf<Task>()
    private val async = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }

    fun runTaskAsynchronously(plugin: JavaPlugin, task: Runnable) {
        async.execute {
            runCatching { task.run() }.onFailure { plugin.logger.log(Level.SEVERE, "async task failed", it) }
        }
    }

    fun runTaskTimer(plugin: JavaPlugin, task: Runnable, delay: Long, period: Long) {
        timers += Task(task, currentTick + maxOf(delay, 1), maxOf(period, 1))
    }

    /**
     * One server tick on the main thread: every timer that is due runs.
     */
    fun tick() {
        currentTick++
        for (timer in timers) {
            if (timer.next <= currentTick) {
                timer.next += timer.period
                runCatching { timer.runnable.run() }.onFailure { it.printStackTrace(System.out) }
            }
        }
    }

    fun shutdown() {
        async.shutdown()
        async.awaitTermination(30, TimeUnit.SECONDS)
    }
}
