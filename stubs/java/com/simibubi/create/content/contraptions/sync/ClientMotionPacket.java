// Stand-in for Create's com.simibubi.create.content.contraptions.sync.ClientMotionPacket (not the real class): sent by the local player, handled by the host's server at once.
package com.simibubi.create.content.contraptions.sync;

import host.GameHost;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public record ClientMotionPacket(Vec3 motion, boolean onGround, float limbSwing) {
    public void send() {
        handle(GameHost.current().serverPlayer);
    }

    public void handle(ServerPlayer sender) {
        sender.setDeltaMovement(motion);
        sender.setOnGround(onGround);
        if (onGround) {
            sender.causeFallDamage(sender.fallDistance, 1, sender.damageSources().fall());
            sender.resetFallDistance();
            sender.connection.aboveGroundTickCount = 0;
        }
    }
}
