/*
 * Adjusts player movement around Sable's inherited velocity. move runs a vanilla move for the
 * local player with the inherited velocity temporarily zeroed. While that move runs, the player is
 * recorded in a per-thread slot that isCorrectionMove checks. beginGrip clears the inherited
 * velocity outright, and needsGroundCheck reports whether a server player is tracked on a
 * sub-level.
 */
package mod.arcomit.parkour.compat.sable;

import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension;
import dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class SableMovementCompat {
    /**
     * Holds the player whose corrected move is running on this thread, or nothing between moves.
     */
    private static final ThreadLocal<Player> CORRECTION_PLAYER
        = new ThreadLocal<>();

    private SableMovementCompat() {}

    public static boolean needsGroundCheck(Player player) {
        return player instanceof ServerPlayer
            && player instanceof EntityMovementExtension extension
            && extension.sable$getTrackingSubLevel() != null;
    }

    /**
     * Compares by identity, so it is true only during move for that same player on the same
     * thread.
     */
    public static boolean isCorrectionMove(Entity entity) {
        return CORRECTION_PLAYER.get() == entity;
    }

    /**
     * Only a local player that Sable is not tracking on a sub-level loses its inherited velocity,
     * and that loss is permanent.
     */
    public static void beginGrip(Player player) {
        if (player.isLocalPlayer()
            && player instanceof EntityMovementExtension extension
            && extension.sable$getTrackingSubLevel() == null
            && player instanceof LivingEntityMovementExtension livingExtension) {
            livingExtension.sable$getInheritedVelocity().zero();
        }
    }

    public static void move(Player player, MoverType type, Vec3 motion) {
        // Remote players, or players without Sable's extension, get a plain move with no marking.
        if (!player.isLocalPlayer() || !(player instanceof LivingEntityMovementExtension extension)) {
            player.move(type, motion);
            return;
        }

        // Saves the previous slot value so nested calls restore the outer player instead of
        // clearing it.
        Player previous = CORRECTION_PLAYER.get();
        CORRECTION_PLAYER.set(player);
        try {
            withoutInheritedMotion(extension.sable$getInheritedVelocity(),
                () -> player.move(type, motion));
        } finally {
            if (previous == null) CORRECTION_PLAYER.remove();
            else CORRECTION_PLAYER.set(previous);
        }
    }

    /**
     * Copies the vector's components, zeroes it for the movement, and writes the copy back in
     * finally, so an exception inside the move still restores it. Any change the move itself makes
     * to the vector is overwritten.
     */
    static void withoutInheritedMotion(Vector3d inherited, Runnable movement) {
        double x = inherited.x;
        double y = inherited.y;
        double z = inherited.z;
        inherited.zero();
        try {
            movement.run();
        } finally {
            inherited.set(x, y, z);
        }
    }
}
