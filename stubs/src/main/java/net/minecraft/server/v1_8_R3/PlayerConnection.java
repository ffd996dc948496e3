// Stand-in for the Minecraft server's internals that PlayerFinder reaches by reflection, not the real thing.
package net.minecraft.server.v1_8_R3;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;

/** The player's link to the server: packets sent here reach the player. */
public class PlayerConnection {

    private final CraftPlayer player;

    public PlayerConnection(CraftPlayer player) {
        this.player = player;
    }

    public void sendPacket(Packet packet) {
        PacketPlayOutChat chat = (PacketPlayOutChat) packet;
        if (chat.position == 2) {
            player.showActionBar(chat.component.getText());
        } else {
            player.sendMessage(chat.component.getText());
        }
    }
}
