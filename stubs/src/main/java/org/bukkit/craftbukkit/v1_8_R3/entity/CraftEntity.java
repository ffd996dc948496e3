// Stand-in for the Minecraft server (its Bukkit side), not the real thing.
package org.bukkit.craftbukkit.v1_8_R3.entity;

public abstract class CraftEntity {

    /** The server's own entity behind this API object. */
    protected Object entity;
}
