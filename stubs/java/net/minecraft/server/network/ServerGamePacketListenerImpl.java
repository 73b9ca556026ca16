// Stand-in for Minecraft 1.21.1's net.minecraft.server.network.ServerGamePacketListenerImpl (not the real class): a player's connection on the server, with vanilla's move handling (speed check, fall damage, floating kick) shaped so the mod's mixin targets match.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundMoveVehiclePacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final MinecraftServer server;
    // Everything sent to this client (payloads, teleports, sounds), in order.
    public final List<Object> received = new ArrayList<>();
    private final Consumer<Object> client;
    private boolean disconnected;
    private int tickCount;
    private double firstGoodX;
    private double firstGoodY;
    private double firstGoodZ;
    private double lastGoodX;
    private double lastGoodY;
    private double lastGoodZ;
    private int receivedMovePacketCount;
    private int knownMovePacketCount;
    private boolean clientIsFloating;
    // Public as Create's access transformer makes it.
    public int aboveGroundTickCount;
    private int teleportId;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player, Consumer<Object> client) {
        this.server = server;
        this.player = player;
        this.client = client;
        player.connection = this;
    }

    public void send(Object packet) {
        received.add(packet);
        if (client != null) client.accept(packet);
    }

    /**
     * Here a disconnect only sets the flag that later move handling checks, unlike vanilla, which
     * sends the reason to the client and closes the connection.
     */
    public void disconnect(Component reason) {
        disconnected = true;
    }

    public boolean isDisconnected() {
        return disconnected;
    }

    public boolean isSingleplayerOwner() {
        return server.isSingleplayerOwner(player.getGameProfile());
    }

    public void tick() {
        resetPosition();
        player.xo = player.getX();
        player.yo = player.getY();
        player.zo = player.getZ();
        player.doTick();
        player.absMoveTo(firstGoodX, firstGoodY, firstGoodZ, player.getYRot(), player.getXRot());
        tickCount++;
        knownMovePacketCount = receivedMovePacketCount;
        if (clientIsFloating && !player.isSleeping() && !player.isPassenger() && !player.isDeadOrDying()) {
            if (++aboveGroundTickCount > 80) {
                disconnect(Component.translatable("multiplayer.disconnect.flying"));
            }
        } else {
            clientIsFloating = false;
            aboveGroundTickCount = 0;
        }
    }

    public void resetPosition() {
        firstGoodX = player.getX();
        firstGoodY = player.getY();
        firstGoodZ = player.getZ();
        lastGoodX = firstGoodX;
        lastGoodY = firstGoodY;
        lastGoodZ = firstGoodZ;
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.absMoveTo(x, y, z, yRot, xRot);
        resetPosition();
        send(new ClientboundPlayerPositionPacket(x, y, z, yRot, xRot, ++teleportId));
    }

    /**
     * Unlike vanilla, this stub does not reject non-finite coordinates, ignore moves while a
     * teleport awaits confirmation, or send the player back when the move ends more than 0.0625
     * blocks from the reported spot.
     */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        if (isDisconnected()) return;
        if (tickCount == 0) resetPosition();
        double x = packet.getX(player.getX());
        double y = packet.getY(player.getY());
        double z = packet.getZ(player.getZ());
        float yRot = Mth.wrapDegrees(packet.getYRot(player.getYRot()));
        float xRot = Mth.wrapDegrees(packet.getXRot(player.getXRot()));
        if (player.isPassenger()) {
            player.absMoveTo(x, y, z, yRot, xRot);
            return;
        }
        double startX = player.getX();
        double startY = player.getY();
        double startZ = player.getZ();
        double dx = x - firstGoodX;
        double dy = y - firstGoodY;
        double dz = z - firstGoodZ;
        double expected = player.getDeltaMovement().lengthSqr();
        double moved = dx * dx + dy * dy + dz * dz;
        int packets = receivedMovePacketCount++ - knownMovePacketCount + 1;
        if (packets > 5) packets = 1;
        float limit = player.isFallFlying() ? 300.0F : 100.0F;
        if (moved - expected > (double) (limit * (float) packets) && !this.isSingleplayerOwner()) {
            teleport(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            return;
        }
        dx = x - lastGoodX;
        dy = y - lastGoodY;
        dz = z - lastGoodZ;
        if (player.onGround() && !packet.isOnGround() && dy > 0.0) {
            player.jumpFromGround();
        }
        boolean collidedBelow = player.verticalCollisionBelow;
        player.move(MoverType.PLAYER, new Vec3(dx, dy, dz));
        player.absMoveTo(x, y, z, yRot, xRot);
        clientIsFloating = dy >= -0.03125 && !collidedBelow && !player.getAbilities().mayfly && !player.isFallFlying()
            && this.noBlocksAround(player);
        player.doCheckFallDamage(player.getX() - startX, player.getY() - startY, player.getZ() - startZ, packet.isOnGround());
        player.setOnGround(packet.isOnGround());
        if (dy > 0.0) player.resetFallDistance();
        lastGoodX = player.getX();
        lastGoodY = player.getY();
        lastGoodZ = player.getZ();
    }

    public void handleMoveVehicle(ServerboundMoveVehiclePacket packet) {
        Entity vehicle = player.getVehicle();
        if (vehicle == null || isDisconnected()) return;
        double dx = packet.x() - vehicle.getX();
        double dy = packet.y() - vehicle.getY();
        double dz = packet.z() - vehicle.getZ();
        double moved = dx * dx + dy * dy + dz * dz;
        // On a move that is too large, this stub answers with a ServerboundMoveVehiclePacket where
        // vanilla sends a ClientboundMoveVehiclePacket, and it does not check that the player is
        // the vehicle's controlling passenger.
        if (moved - vehicle.getDeltaMovement().lengthSqr() > 100.0 && !this.isSingleplayerOwner()) {
            send(new ServerboundMoveVehiclePacket(vehicle));
            return;
        }
        vehicle.move(MoverType.PLAYER, new Vec3(dx, dy, dz));
        vehicle.absMoveTo(packet.x(), packet.y(), packet.z(), packet.yRot(), packet.xRot());
    }

    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        switch (packet.action()) {
            case PRESS_SHIFT_KEY -> player.setShiftKeyDown(true);
            case RELEASE_SHIFT_KEY -> player.setShiftKeyDown(false);
            case START_SPRINTING -> player.setSprinting(true);
            case STOP_SPRINTING -> player.setSprinting(false);
        }
    }

    private boolean noBlocksAround(Entity entity) {
        AABB box = entity.getBoundingBox().inflate(0.0625).expandTowards(0.0, -0.55, 0.0);
        for (int bx = Mth.floor(box.minX); bx <= Mth.floor(box.maxX); bx++) {
            for (int by = Mth.floor(box.minY); by <= Mth.floor(box.maxY); by++) {
                for (int bz = Mth.floor(box.minZ); bz <= Mth.floor(box.maxZ); bz++) {
                    if (!entity.level().getBlockState(new BlockPos(bx, by, bz)).isAir()) return false;
                }
            }
        }
        return true;
    }
}
