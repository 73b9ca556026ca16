// Stand-in for Sable's dev.ryanhcode.sable.api.math.LevelReusedVectors (not the real class).
package dev.ryanhcode.sable.api.math;

import org.joml.Vector3d;

public class LevelReusedVectors {
    public final Vector3d entityUpDirection = new Vector3d(0, 1, 0);
}
