// Stand-in for the Minecraft server's internals that PlayerFinder reaches by reflection, not the real thing.
package net.minecraft.server.v1_8_R3;

/** A text for the player: position 2 is the action bar, any other the chat. */
public class PacketPlayOutChat implements Packet {

    final IChatBaseComponent component;
    final byte position;

    public PacketPlayOutChat(IChatBaseComponent component, byte position) {
        this.component = component;
        this.position = position;
    }
}
