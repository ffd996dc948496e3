// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Called once the player is online. */
public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
