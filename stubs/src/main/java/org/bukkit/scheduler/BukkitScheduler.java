// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.scheduler;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

    /** Runs the task on the server's main thread, one at a time with commands and events. */
    <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task);
}
