/*
 * Server-to-client snapshot of one player's bar swing data, so other clients can show that player
 * swinging. of copies the player's BarSwingData into the record, write and read serialize the
 * fields in one fixed order, and the client handler copies them back into the target player's
 * BarSwingData. The local player is skipped, so an echo of the client's own swing never overwrites
 * it.
 */
package mod.arcomit.parkour.content.behavior.barswing.network;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import javax.annotation.Nullable;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record SyncBarSwingS2CPayload(
        int entityId,
        boolean active,
        BlockPos bar,
        Direction.Axis axis,
        Vec3 anchor,
        Vec3 forward,
        Vec3 down,
        Vec3 barDirection,
        @Nullable UUID sourceId,
        Vec3 localAnchor,
        Vec3 localForward,
        double angle,
        double angularVelocity
) implements CustomPacketPayload {
    public static final Type<SyncBarSwingS2CPayload> TYPE =
        new Type<>(ParkourMod.prefix("sync_bar_swing_s2c"));
    public static final StreamCodec<ByteBuf, SyncBarSwingS2CPayload> STREAM_CODEC =
        StreamCodec.of(SyncBarSwingS2CPayload::write, SyncBarSwingS2CPayload::read);

    public static SyncBarSwingS2CPayload of(Player player) {
        var data = BarSwingData.get(player);
        // With no bar block stored, the block containing the anchor is sent instead, e.g. an
        // anchor at (3.5, 3.2, 0.5) gives bar (3, 3, 0), because write encodes bar with asLong and
        // cannot encode null.
        return new SyncBarSwingS2CPayload(player.getId(), data.active,
                data.bar == null ? BlockPos.containing(data.anchor) : data.bar, data.axis,
                data.anchor, data.forward, data.down, data.barDirection, data.sourceId,
                data.localAnchor, data.localForward, data.angle, data.angularVelocity);
    }

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Field order here must match read exactly; the axis travels as its ordinal in one byte, e.g.
     * Axis.Y as 1.
     */
    private static void write(ByteBuf buf, SyncBarSwingS2CPayload payload) {
        buf.writeInt(payload.entityId);
        buf.writeBoolean(payload.active);
        buf.writeLong(payload.bar.asLong());
        buf.writeByte(payload.axis.ordinal());
        writeVec(buf, payload.anchor);
        writeVec(buf, payload.forward);
        writeVec(buf, payload.down);
        writeVec(buf, payload.barDirection);
        // A presence flag precedes the two UUID longs, so a null sourceId costs a single byte.
        buf.writeBoolean(payload.sourceId != null);
        if (payload.sourceId != null) {
            buf.writeLong(payload.sourceId.getMostSignificantBits());
            buf.writeLong(payload.sourceId.getLeastSignificantBits());
        }
        writeVec(buf, payload.localAnchor);
        writeVec(buf, payload.localForward);
        buf.writeDouble(payload.angle);
        buf.writeDouble(payload.angularVelocity);
    }

    private static SyncBarSwingS2CPayload read(ByteBuf buf) {
        // Java evaluates arguments left to right, which keeps these reads in the same order as
        // write, including the UUID's most significant long before its least significant one.
        return new SyncBarSwingS2CPayload(buf.readInt(), buf.readBoolean(), BlockPos.of(buf.readLong()),
                Direction.Axis.values()[buf.readByte()], readVec(buf), readVec(buf), readVec(buf), readVec(buf),
                buf.readBoolean() ? new UUID(buf.readLong(), buf.readLong()) : null,
                readVec(buf), readVec(buf), buf.readDouble(), buf.readDouble());
    }

    private static void writeVec(ByteBuf buf, Vec3 vec) {
        buf.writeDouble(vec.x);
        buf.writeDouble(vec.y);
        buf.writeDouble(vec.z);
    }

    private static Vec3 readVec(ByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static class Client {
        /**
         * The entity is looked up by id in the receiving client's level, so an id missing there or
         * belonging to a non-player makes the packet a no-op.
         */
        public static void handle(SyncBarSwingS2CPayload packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (!(context.player().level().getEntity(packet.entityId()) instanceof Player player)
                        || player.isLocalPlayer()) return;
                var data = BarSwingData.get(player);
                data.active = packet.active();
                data.bar = packet.bar();
                data.axis = packet.axis();
                data.anchor = packet.anchor();
                data.forward = packet.forward();
                data.down = packet.down();
                data.barDirection = packet.barDirection();
                // 动态来源由 BarSwingAnchor.refresh 按 id 重新查找
                data.source = null;
                data.sourceId = packet.sourceId();
                data.localAnchor = packet.localAnchor();
                data.localForward = packet.localForward();
                // The packet carries no anchor motion, so any old motion is cleared rather than
                // kept.
                data.anchorMotion = Vec3.ZERO;
                // Setting previousAngle to the same value leaves no gap between previous and
                // current angle right after a sync.
                data.angle = data.previousAngle = packet.angle();
                data.angularVelocity = packet.angularVelocity();
                // The dimension is taken from the receiving client's level, since the packet does
                // not carry one.
                data.dimension = player.level().dimension();
            });
        }
    }
}
