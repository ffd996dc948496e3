// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.command;

public interface CommandSender {

    String getName();

    void sendMessage(String message);
}
