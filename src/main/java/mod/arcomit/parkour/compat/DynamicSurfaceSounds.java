/*
 * Plays a footstep sound on the server for the dynamic block found in a contact box, placed at
 * that block's world center with the block's own step sound. The given volume scales the block's
 * volume.
 */
package mod.arcomit.parkour.compat;

import javax.annotation.Nullable;

import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class DynamicSurfaceSounds {
    private DynamicSurfaceSounds() {}

    public static void playStepSound(Player player, @Nullable AABB contactBox,
                                     @Nullable TagKey<Block> ignoredTag, float volume) {
        // Only the server plays it, and a null box means there is no contact to sound.
        if (player.level().isClientSide() || contactBox == null) return;
        DynamicBlockHit hit = DynamicCollisions.findSensorCollision(player.level(), player, contactBox, ignoredTag);
        if (hit == null) return;
        SoundType sound = hit.state()
                .getSoundType(hit.blockLevel(), hit.localPos(), player);
        Vec3 center = hit.worldCenter();
        // A null player argument excludes no one, so nearby players all hear it.
        player.level().playSound(null, center.x, center.y, center.z, sound.getStepSound(), SoundSource.PLAYERS,
                sound.getVolume() * volume, sound.getPitch());
    }
}
