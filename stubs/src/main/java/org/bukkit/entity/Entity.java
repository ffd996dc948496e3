// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public interface Entity {

    /** A fresh copy at each call: changing it moves nobody. */
    Location getLocation();

    World getWorld();
}
