// Stand-in for the Minecraft server (its Bukkit side), not the real thing.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PlayerConnection;

/** A player typed in at the console: what it receives is printed with its name. */
public class CraftPlayer extends CraftEntity implements Player {

    private final CraftServer server;
    private final String name;
    private volatile Location location;
    private String actionBar;

    public CraftPlayer(CraftServer server, String name, Location location) {
        this.server = server;
        this.name = name;
        this.location = location;
        entity = new EntityPlayer(new PlayerConnection(this));
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        server.print(name + ": " + message);
    }

    @Override
    public boolean isOnline() {
        return server.getOnlinePlayers().contains(this);
    }

    /** Printed only when it differs from the last one, as the plug-in resends it every 10 ms; a player who left sees nothing. */
    public synchronized void showActionBar(String text) {
        if (isOnline() && !text.equals(actionBar)) {
            actionBar = text;
            server.print(name + " [bar]: " + text);
        }
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public World getWorld() {
        return location.getWorld();
    }
}
