// Stand-in for Create's com.simibubi.create.content.contraptions.sync.ClientMotionPacket (not the real class): keeps the last one sent.
package com.simibubi.create.content.contraptions.sync;

import net.minecraft.world.phys.Vec3;

public record ClientMotionPacket(Vec3 motion, boolean onGround, float limbSwing) {
    public static volatile ClientMotionPacket lastSent;

    public void send() {
        lastSent = this;
    }
}
