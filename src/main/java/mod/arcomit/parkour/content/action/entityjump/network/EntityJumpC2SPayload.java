/*
 * Carries an empty client-to-server signal for an entity jump. The server re-runs the same jump
 * checks on its own player, and if they pass it resets the connection's position.
 */
package mod.arcomit.parkour.content.action.entityjump.network;

import io.netty.buffer.ByteBuf;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.action.entityjump.EntityJumpAction;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record EntityJumpC2SPayload() implements CustomPacketPayload {
    public static final Type<EntityJumpC2SPayload> TYPE =
        new Type<>(ParkourMod.prefix("entity_jump_c2s"));
    /**
     * The unit codec writes no bytes, and decoding yields this single shared instance.
     */
    public static final StreamCodec<ByteBuf, EntityJumpC2SPayload> STREAM_CODEC =
        StreamCodec.unit(new EntityJumpC2SPayload());

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static class Server {
        public static void handle(EntityJumpC2SPayload packet, IPayloadContext context) {
            // The work is queued so the jump logic runs on the server thread rather than in the
            // handler's calling context.
            context.enqueueWork(() -> {
                if (!(context.player() instanceof ServerPlayer player)) return;
                // The server applies its own checks; if they fail, nothing changes server-side.
                if (EntityJumpAction.execute(player) && player.connection != null) {
                    player.connection.resetPosition();
                }
            });
        }
    }
}
