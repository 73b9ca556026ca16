/*
 * Client-to-server request to jump off a bar; it carries no data, so its codec always yields the
 * same instance. The handler runs on the main thread via enqueueWork and asks BarSwingJump to
 * perform the jump; if that fails and the player is not already in the default state, it resets
 * them to it, since the client has already let go.
 */
package mod.arcomit.parkour.content.behavior.barswing.network;

import io.netty.buffer.ByteBuf;

import mod.arcomit.parkour.ParkourMod;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingJump;
import mod.arcomit.parkour.content.behavior.base.DefaultState;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.core.statemachine.ParkourStateMachine;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record BarSwingJumpC2SPayload() implements CustomPacketPayload {
    public static final Type<BarSwingJumpC2SPayload> TYPE =
        new Type<>(ParkourMod.prefix("bar_swing_jump_c2s"));
    public static final StreamCodec<ByteBuf, BarSwingJumpC2SPayload> STREAM_CODEC =
        StreamCodec.unit(new BarSwingJumpC2SPayload());

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static class Server {
        public static void handle(BarSwingJumpC2SPayload packet, IPayloadContext context) {
            context.enqueueWork(() -> {
                if (!(context.player() instanceof ServerPlayer player)) return;
                if (BarSwingJump.execute(player)) {
                    // After a successful jump the connection's position tracking is reset, so the
                    // next movement check starts from the player's new position.
                    if (player.connection != null) player.connection.resetPosition();
                } else {
                    // 客户端已经离杆；服务端校验失败时也回到默认状态，避免两端不一致。
                    var parkour = ParkourContext.get(player);
                    if (!(parkour.state().getState() instanceof DefaultState)) {
                        ParkourStateMachine.resetToDefaultState(player, parkour);
                    }
                }
            });
        }
    }
}
