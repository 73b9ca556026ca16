// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket (not the real class): the server puts a client's player back (teleport).
package net.minecraft.network.protocol.game;

public record ClientboundPlayerPositionPacket(double x, double y, double z, float yRot, float xRot, int id) {
}
