// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit;

import java.util.Collection;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

    Logger getLogger();

    /** The online player of that name, whatever its case, or null. */
    Player getPlayerExact(String name);

    Collection<? extends Player> getOnlinePlayers();

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();
}
