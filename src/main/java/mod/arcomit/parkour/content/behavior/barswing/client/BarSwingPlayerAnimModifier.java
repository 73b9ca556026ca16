/*
 * Poses the player while hanging from a bar. Each frame, setupAnim reads the swing data and anchor
 * frame to work out the swing angle, the head turn and a rig for the body and hands.
 * get3DTransform then adds these onto the body, head and legs, and replaces the arm pose. Grip
 * offsets and body placement are measured once, from a resting rig hanging straight down. Until
 * that succeeds, the resting rig is rebuilt every frame and used as the pose.
 */
package mod.arcomit.parkour.content.behavior.barswing.client;

import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.animation.layered.modifier.AbstractModifier;
import com.zigythebird.playeranimcore.api.firstPerson.FirstPersonMode;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import mod.arcomit.parkour.content.behavior.barswing.BarSwingAnchor;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingData;
import mod.arcomit.parkour.content.behavior.barswing.BarSwingMath;
import mod.arcomit.parkour.core.client.animation.player.SurfaceAnimationMath;
import mod.arcomit.parkour.utils.Directions;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;

public class BarSwingPlayerAnimModifier extends AbstractModifier {
    private final Player player;
    /**
     * Swing angle, 0 when hanging straight below the anchor and positive toward the frame's
     * forward direction.
     */
    private float angle;
    private float headYaw;
    private float headPitch;
    private float tuck;
    private Vec3 offset = Vec3.ZERO;
    private Vec3 rotation = Vec3.ZERO;
    private BarSwingPoseMath.Rig rig;
    /**
     * Stays null until the first frame with a usable bar; after that it is fixed for this
     * modifier's lifetime.
     */
    private BarSwingPoseMath.GripOffsets gripOffsets;
    private BarSwingPoseMath.BodyPlacement bodyPlacement;

    public BarSwingPlayerAnimModifier(Player player) {
        this.player = player;
    }

    @Override
    public void setupAnim(AnimationData animation) {
        super.setupAnim(animation);
        var data = BarSwingData.get(player);
        var time = animation.getPartialTick();
        var frame = BarSwingAnchor.frame(data, time, true);
        if (player.isLocalPlayer()) {
            // Only the local player has a simulated angle. For other players it is rebuilt from
            // where they are relative to the anchor.
            angle = (float) Mth.lerp(time, data.previousAngle, data.angle);
        } else {
            var relative = player.getPosition(time).subtract(frame.anchor());
            angle = (float) Math.atan2(relative.dot(frame.forward()), relative.dot(frame.down()));
        }
        var lookYaw = Directions.horizontalYaw(frame.forward());
        var slim = player instanceof AbstractClientPlayer client &&
                client.getSkin().model() == PlayerSkin.Model.SLIM;
        // Head yaw is measured against the bar's forward direction, clamped to 80 degrees either
        // way, then converted to radians.
        headYaw = Mth.clamp(SurfaceAnimationMath.relativeYaw(player.yRotO, player.getYRot(),
                lookYaw, time), -80, 80) * Mth.DEG_TO_RAD;
        // The head tips with the swing, taking 0.6 of the swing angle on top of the look pitch.
        headPitch = Mth.lerp(time, player.xRotO, player.getXRot()) * Mth.DEG_TO_RAD + angle * 0.6f;
        if (gripOffsets == null) {
            var gripRange = BarSwingGripRange.find(player, data);
            var restingRig = BarSwingPoseMath.rig(frame, frame.anchor().add(frame.down().scale(BarSwingMath.LENGTH)),
                    0, player.getScale(), gripRange.min(), gripRange.max(), slim);
            // Requires a bar, and either no source id or a source that is still present and valid.
            // Otherwise the resting rig is retried next frame.
            if (data.bar != null && (data.sourceId == null || data.source != null && data.source.isValid())) {
                bodyPlacement = BarSwingPoseMath.bodyPlacement(restingRig, frame,
                        player.getPosition(time), angle, headPitch, headYaw);
                gripOffsets = BarSwingPoseMath.gripOffsets(restingRig, frame);
            }
            rig = restingRig;
        }
        if (gripOffsets != null) {
            // Rebuilds the rig from the current position and angle, keeping the hands at the fixed
            // grip offsets.
            rig = BarSwingPoseMath.rig(frame, player.getPosition(time), angle, player.getScale(),
                    slim, gripOffsets, bodyPlacement);
        }
        var worldOffset = BarSwingPoseMath.rootOffset(rig, player.getPosition(time), player.getScale());
        var bodyYaw = Mth.rotLerp(time, player.yBodyRotO, player.yBodyRot) * Mth.DEG_TO_RAD;
        rotation = BarSwingPoseMath.bodyRotation(rig, bodyYaw);
        // Rotates the world-space offset by the body yaw into the model's frame. Multiplying by 16
        // turns blocks into model pixels. At yaw 0, x is kept and z is negated.
        offset = new Vec3(
                worldOffset.x * Mth.cos(bodyYaw) + worldOffset.z * Mth.sin(bodyYaw),
                worldOffset.y,
                worldOffset.x * Mth.sin(bodyYaw) - worldOffset.z * Mth.cos(bodyYaw)
        ).scale(16);
        // Legs tuck only on the forward swing. An angle of 0.5 gives 0.11, and the left leg takes
        // 80 percent of that.
        tuck = Math.max(0, angle) * 0.22f;
    }

    @Override
    public PlayerAnimBone get3DTransform(@NotNull PlayerAnimBone bone) {
        // The parent transform runs first, so body, head and leg changes add onto the layered
        // animation.
        bone = super.get3DTransform(bone);
        switch (bone.getName()) {
            case "body" -> {
                bone.rotX += (float) rotation.x;
                bone.rotY += (float) rotation.y;
                bone.rotZ += (float) rotation.z;
                bone.positionX += (float) offset.x;
                bone.positionY += (float) offset.y;
                bone.positionZ += (float) offset.z;
            }
            case "head" -> {
                bone.rotY += headYaw;
                bone.rotX += headPitch;
            }
            // Side 1 is the left arm and -1 the right, mirroring x throughout the grip maths.
            case "left_arm" -> grip(bone, 1);
            case "right_arm" -> grip(bone, -1);
            case "right_leg" -> bone.rotX += tuck;
            case "left_leg" -> bone.rotX += tuck * 0.8f;
            default -> {
            }
        }
        return bone;
    }

    private void grip(PlayerAnimBone bone, int side) {
        // Before the first setupAnim there is no rig, so the arms keep the underlying pose.
        if (rig == null) return;
        var slim = player instanceof AbstractClientPlayer client &&
                client.getSkin().model() == PlayerSkin.Model.SLIM;
        var centerX = side * (slim ? 0.5 : 1);
        var shoulderY = slim ? 2.5 : 2.0;
        var shoulder = rig.shoulder(side);
        var mc = Minecraft.getInstance();
        // In the first-person pass the shoulder is taken from the camera, so the visible arm
        // reaches from the view toward the grip.
        var firstPerson = player == mc.getCameraEntity() && FirstPersonMode.isFirstPersonPass();
        if (firstPerson) {
            var camera = mc.gameRenderer.getMainCamera();
            shoulder = BarSwingPoseMath.cameraShoulder(camera.getPosition(), new Vec3(camera.getLookVector()),
                    new Vec3(camera.getUpVector()), new Vec3(camera.getLeftVector()), side);
        }
        var arm = BarSwingPoseMath.arm(rig, shoulder, rig.grip(side), centerX, firstPerson);
        bone.positionX = (float) (arm.pivot().x - side * 5);
        bone.positionY = (float) (shoulderY - arm.pivot().y);
        bone.positionZ = (float) arm.pivot().z;
        // Arm rotation is set, not added, so the grip fully overrides the animation's arm. scaleY
        // stretches the arm to reach the grip point.
        bone.rotX = arm.pitch();
        bone.rotY = 0;
        bone.rotZ = arm.roll();
        bone.scaleY = arm.length();
    }
}
