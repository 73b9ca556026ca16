// Stand-in for Minecraft 1.21.1's net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket (not the real class): the position of the vehicle a client steers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;

public record ServerboundMoveVehiclePacket(double x, double y, double z, float yRot, float xRot) implements Packet<ServerGamePacketListenerImpl> {
    public ServerboundMoveVehiclePacket(Entity vehicle) {
        this(vehicle.getX(), vehicle.getY(), vehicle.getZ(), vehicle.getYRot(), vehicle.getXRot());
    }

    @Override
    public void handle(ServerGamePacketListenerImpl listener) {
        listener.handleMoveVehicle(this);
    }
}
