// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.command;

import java.util.List;

public interface TabCompleter {

    /** null asks the server for its default: the online players' names. */
    List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args);
}
