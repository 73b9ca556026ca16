package mod.arcomit.parkour.compat;

import java.util.UUID;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One moving rigid body whose collision is queried in its own local coordinates.
 */
public interface DynamicCollisionSource {
    Object identity();
    boolean isValid();
    /**
     * toLocal and toWorld must be inverses, since queries are mapped into local space and hits are
     * mapped back out.
     */
    Vec3 toLocal(Vec3 worldPoint);
    Vec3 toWorld(Vec3 localPoint);

    /**
     * Null when the source has no network id.
     */
    default UUID networkId() {
        return null;
    }

    default Vec3 toRenderWorld(Vec3 localPoint, float partialTick) {
        // The default ignores partialTick, so rendering uses the current transform.
        return this.toWorld(localPoint);
    }

    /**
     * Whether server-authoritative player displacement may be mapped through
     * this rigid transform.
     */
    default boolean supportsServerPlayerCorrections() {
        return true;
    }

    /**
     * Motion of this source at a world-space point; zero by default.
     */
    default Vec3 pointMotion(Vec3 worldPoint) {
        return Vec3.ZERO;
    }

    /**
     * Finds one occupied support/collision cell inside a world-space box,
     * optionally skipping blocks in the given tag.
     */
    default @Nullable DynamicBlockHit findCollision(
            AABB worldBox,
            @Nullable Entity contextEntity,
            @Nullable TagKey<Block> skipTag
    ) {
        // The query box is already in world space.
        return this.findCollision(worldBox, UnaryOperator.identity(), contextEntity, skipTag);
    }

    /**
     * Transform applied to an entity's sensor boxes for this source; identity by default.
     */
    default UnaryOperator<Vec3> sensorTransform(Entity entity) {
        return UnaryOperator.identity();
    }

    /**
     * Extra side tolerance for wall sensors against this source; none by default.
     */
    default double wallSensorTolerance(Entity entity, Direction toward, double probeSize) {
        return 0.0D;
    }

    /**
     * Finds one occupied support/collision cell inside a query box mapped to
     * world space by the given transform.
     */
    default @Nullable DynamicBlockHit findCollision(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity contextEntity,
            @Nullable TagKey<Block> skipTag
    ) {
        // Accepts every candidate hit.
        return this.findCollision(queryBox, queryToWorld, contextEntity, skipTag, hit -> true);
    }

    /**
     * Finds one candidate cell that the caller's filter accepts.
     */
    @Nullable DynamicBlockHit findCollision(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity contextEntity,
            @Nullable TagKey<Block> skipTag,
            Predicate<DynamicBlockHit> accept
    );

    boolean hasSupport(
            AABB queryBox,
            UnaryOperator<Vec3> queryToWorld,
            @Nullable Entity contextEntity,
            @Nullable TagKey<Block> skipTag
    );

    /**
     * Whether this source already carries the player natively.
     */
    default boolean isNativeCarrier(Player player) {
        return false;
    }

    /**
     * Removes the motion already applied natively; zero when this source is
     * the player's native carrier.
     */
    default Vec3 removeNativeMotion(Player player, Vec3 worldPoint, Vec3 totalVelocity) {
        // All or nothing: a native carrier already moves the player, so none of the motion is
        // added again.
        return this.isNativeCarrier(player) ? Vec3.ZERO : totalVelocity;
    }

    /**
     * Motion of this source at the support point, minus what is applied natively.
     */
    default Vec3 jumpMotion(Player player, Vec3 worldPoint) {
        // Velocity of the source at the support point, passed on only when the source is not the
        // native carrier.
        return this.removeNativeMotion(player, worldPoint, this.pointMotion(worldPoint));
    }

    /**
     * Yaw change of this source, minus what is applied natively.
     */
    default float removeNativeYaw(Player player, float totalYawDelta, Vec3 currentWorldNormal) {
        // The default ignores currentWorldNormal and keeps either the whole yaw change or none of
        // it.
        return this.isNativeCarrier(player) ? 0.0F : totalYawDelta;
    }
}
