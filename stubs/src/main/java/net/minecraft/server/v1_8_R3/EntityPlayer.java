// Stand-in for the Minecraft server's internals that PlayerFinder reaches by reflection, not the real thing.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer {

    public final PlayerConnection playerConnection;

    public EntityPlayer(PlayerConnection playerConnection) {
        this.playerConnection = playerConnection;
    }
}
