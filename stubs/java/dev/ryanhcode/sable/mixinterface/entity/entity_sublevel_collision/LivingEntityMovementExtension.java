// Stand-in for Sable's dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.LivingEntityMovementExtension (not the real interface).
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import org.joml.Vector3d;

public interface LivingEntityMovementExtension {
    Vector3d sable$getInheritedVelocity();
}
