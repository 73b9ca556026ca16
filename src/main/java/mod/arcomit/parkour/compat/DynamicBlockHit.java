/*
 * Records one block cell found in a dynamic collision source, with its local position and box.
 */
package mod.arcomit.parkour.compat;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record DynamicBlockHit(
        DynamicCollisionSource source,
        Level blockLevel,
        BlockPos localPos,
        BlockState state,
        AABB localBox
) {
    public DynamicBlockHit {
        // Stores an immutable position so that a reused mutable cursor cannot alter the hit.
        localPos = localPos.immutable();
    }

    public Vec3 worldCenter() {
        return this.source.toWorld(this.localBox.getCenter());
    }
}
