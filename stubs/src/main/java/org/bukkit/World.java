// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit;

/** The server keeps one World a name, so worlds compare with ==. */
public interface World {

    String getName();
}
