package mod.arcomit.parkour.compat;

import java.util.List;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Provider of non-world, non-entity collision sources near a search box.
 */
public interface DynamicCollisionProvider {
    /**
     * Sources whose collision may reach searchBox in the given level.
     */
    List<DynamicCollisionSource> sources(Level level, AABB searchBox);
}
