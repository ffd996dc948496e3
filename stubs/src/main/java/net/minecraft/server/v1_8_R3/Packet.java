// Stand-in for the Minecraft server's internals that PlayerFinder reaches by reflection, not the real thing.
package net.minecraft.server.v1_8_R3;

public interface Packet {
}
