// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.plugin;

import org.bukkit.event.Listener;

public interface PluginManager {

    /** Registers the listener's @EventHandler methods. */
    void registerEvents(Listener listener, Plugin plugin);
}
