// Stand-in for Sable's dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision.EntityMovementExtension (not the real interface).
package dev.ryanhcode.sable.mixinterface.entity.entity_sublevel_collision;

import dev.ryanhcode.sable.sublevel.SubLevel;

public interface EntityMovementExtension {
    SubLevel sable$getTrackingSubLevel();

    void sable$setTrackingSubLevel(SubLevel subLevel);
}
