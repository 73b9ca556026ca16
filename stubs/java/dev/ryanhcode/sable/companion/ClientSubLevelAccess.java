// Stand-in for Sable's dev.ryanhcode.sable.companion.ClientSubLevelAccess (not the real interface).
package dev.ryanhcode.sable.companion;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface ClientSubLevelAccess {
    Pose3dc renderPose(float partialTick);
}
