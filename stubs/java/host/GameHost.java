// The stand-in host (not a Minecraft class): an integrated server and one client in this JVM, the tick loop, and the small API the example and the tests drive (blocks, entities, players, keys, look, ticks, render frame, read-back).
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.zigythebird.playeranim.api.PlayerAnimationAccess;
import com.zigythebird.playeranimcore.animation.AnimationData;
import com.zigythebird.playeranimcore.bones.PlayerAnimBone;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import com.simibubi.create.content.contraptions.ContraptionHandler;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

/**
 * Drives the client tick and then the server tick on the caller's thread, whereas vanilla's
 * integrated server ticks on a thread of its own. The two levels stay in step through this class
 * writing directly to both sides, not through block and entity packets. Only one host is live at a
 * time: start stops the previous one, and the constructor makes the new one current.
 */
public final class GameHost {
    private static GameHost current;

    public final Minecraft minecraft;
    public final MinecraftServer server;
    public final ServerLevel serverLevel;
    public final ClientLevel clientLevel;
    public final ServerPlayer serverPlayer;
    public final LocalPlayer player;
    private final Map<Integer, PlayerModel<AbstractClientPlayer>> models = new HashMap<>();
    private final Map<Integer, Map<String, PlayerAnimBone>> bones = new HashMap<>();
    private ViewportEvent.ComputeCameraAngles lastCameraAngles;

    private GameHost(Minecraft minecraft, Vec3 spawn) {
        this.minecraft = minecraft;
        this.server = new MinecraftServer();
        this.serverLevel = server.overworld();
        this.clientLevel = new ClientLevel(minecraft);
        GameProfile profile = profile("Player");
        server.setSingleplayerProfile(profile);
        serverPlayer = new ServerPlayer(server, serverLevel, profile);
        serverPlayer.moveTo(spawn.x, spawn.y, spawn.z, 0.0F, 0.0F);
        ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(server, serverPlayer, this::receiveOnLocalClient);
        minecraft.level = clientLevel;
        player = new LocalPlayer(minecraft, clientLevel, new ClientPacketListener(connection), profile);
        player.setId(serverPlayer.getId());
        player.setUUID(serverPlayer.getUUID());
        player.moveTo(spawn.x, spawn.y, spawn.z, 0.0F, 0.0F);
        minecraft.player = player;
        current = this;
        serverLevel.addNewPlayer(serverPlayer);
        connection.resetPosition();
        clientLevel.addEntity(player);
    }

    // Loads the mod once per JVM (client dist) and opens a fresh world.
    public static synchronized GameHost start(Vec3 spawn) {
        if (current != null) current.stop();
        Minecraft minecraft = Minecraft.getInstance() != null ? Minecraft.getInstance() : new Minecraft();
        minecraft.resetSession();
        KeyMapping.releaseAll();
        ModLoading.load(Dist.CLIENT);
        return new GameHost(minecraft, spawn);
    }

    public static GameHost current() {
        if (current == null) throw new IllegalStateException("GameHost.start() was not called");
        return current;
    }

    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        minecraft.resetSession();
        if (current == this) current = null;
    }

    public GameHost setBlock(BlockPos pos, BlockState state) {
        // Vanilla sends the client a block update from the server; here the same state is written
        // into the client level in the same call.
        serverLevel.setBlock(pos, state, 3);
        clientLevel.setBlock(pos, state, 3);
        return this;
    }

    public GameHost fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    setBlock(new BlockPos(x, y, z), state);
                }
            }
        }
        return this;
    }

    public GameHost removeBlock(BlockPos pos) {
        serverLevel.removeBlock(pos, false);
        clientLevel.removeBlock(pos, false);
        return this;
    }

    // The local player places a block item against a face: client prediction, then the server's placement.
    public InteractionResult useItem(Item item, BlockPos against, Direction face) {
        // Non-block items return PASS without being used, unlike vanilla. Each side places from a
        // fresh one-item stack, so the player's held stack is never read or shrunk, and the
        // client's result is discarded.
        if (!(item instanceof BlockItem blockItem)) return InteractionResult.PASS;
        Vec3 hit = Vec3.atCenterOf(against).add(face.getStepX() * 0.5, face.getStepY() * 0.5, face.getStepZ() * 0.5);
        BlockHitResult result = new BlockHitResult(hit, face, against, false);
        blockItem.place(new BlockPlaceContext(clientLevel, player, InteractionHand.MAIN_HAND, new ItemStack(item), result));
        return blockItem.place(new BlockPlaceContext(serverLevel, serverPlayer, InteractionHand.MAIN_HAND, new ItemStack(item), result));
    }

    // Returns the server entity; its client copy has the same id.
    public <T extends Entity> T spawn(Function<Level, T> factory, double x, double y, double z) {
        T entity = factory.apply(serverLevel);
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        serverLevel.addFreshEntity(entity);
        // Instead of an add-entity packet, the factory builds a second instance for the client
        // level. That instance then gets only the id, UUID, position and rotation.
        addClientCopy(entity, factory.apply(clientLevel));
        return entity;
    }

    private void addClientCopy(Entity source, Entity copy) {
        copy.setId(source.getId());
        copy.setUUID(source.getUUID());
        copy.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        clientLevel.addEntity(copy);
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T clientCopy(Entity serverEntity) {
        return (T) clientLevel.getEntity(serverEntity.getId());
    }

    // Another player whose connection the caller drives (connection.handleMovePlayer, send); it receives into connection.received.
    public ServerPlayer addPlayer(String name, Vec3 pos) {
        GameProfile profile = profile(name);
        ServerPlayer other = new ServerPlayer(server, serverLevel, profile);
        other.moveTo(pos.x, pos.y, pos.z, 0.0F, 0.0F);
        new ServerGamePacketListenerImpl(server, other, null).resetPosition();
        serverLevel.addNewPlayer(other);
        addClientCopy(other, new RemotePlayer(clientLevel, profile));
        return other;
    }

    public void send(ServerPlayer from, CustomPacketPayload payload) {
        Network.sendToServerFrom(from, payload);
    }

    // Like the GLFW callback: bound mappings are clicked and held, then InputEvent.Key or MouseButton is posted.
    public GameHost press(KeyMapping mapping) {
        return keyAction(mapping.getKey(), InputConstants.PRESS);
    }

    public GameHost release(KeyMapping mapping) {
        return keyAction(mapping.getKey(), InputConstants.RELEASE);
    }

    private GameHost keyAction(InputConstants.Key key, int action) {
        boolean down = action != InputConstants.RELEASE;
        if (key.getType() == InputConstants.Type.KEYSYM) minecraft.getWindow().setKeyDown(key.getValue(), down);
        if (action == InputConstants.PRESS) KeyMapping.click(key);
        KeyMapping.set(key, down);
        // Vanilla stops before setting mappings when MouseButton.Pre is cancelled; here the
        // mappings are already clicked and set, so cancelling only suppresses Post. Modifier bits
        // are always 0 on both paths.
        if (key.getType() == InputConstants.Type.MOUSE) {
            if (!NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(key.getValue(), action, 0)).isCanceled()) {
                NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(key.getValue(), action, 0));
            }
        } else {
            int keyCode = key.getType() == InputConstants.Type.KEYSYM ? key.getValue() : -1;
            int scanCode = key.getType() == InputConstants.Type.SCANCODE ? key.getValue() : 0;
            NeoForge.EVENT_BUS.post(new InputEvent.Key(keyCode, scanCode, action, 0));
        }
        return this;
    }

    // Turns the view through Entity.turn like the mouse does.
    public GameHost look(float yaw, float pitch) {
        // Vanilla scales mouse input by sensitivity before calling Entity.turn; here the delta is
        // divided by the 0.15 that turn multiplies by. For example, turning from yaw 0 to 90
        // passes 600 and lands exactly on 90.
        player.turn(Mth.wrapDegrees(yaw - player.getYRot()) / 0.15, (pitch - player.getXRot()) / 0.15);
        return this;
    }

    // The client tick, then the server tick; then the server's entities are mirrored to the client.
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (!minecraft.isPaused()) {
            clientLevel.tickEntities();
            ContraptionHandler.tick(clientLevel);
            for (AbstractClientPlayer client : new ArrayList<>(clientLevel.players())) {
                PlayerAnimationAccess.getPlayerAnimManager(client).tick(new AnimationData(0.0F));
            }
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (!minecraft.isPaused()) {
            server.tickServer();
            ContraptionHandler.tick(serverLevel);
            mirrorToClient();
            tickSubLevels(serverLevel);
            tickSubLevels(clientLevel);
        }
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    private static void tickSubLevels(Level level) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container != null) container.tick();
    }

    // Stand-in for the entity update packets: client copies follow their server entity.
    private void mirrorToClient() {
        // Positions jump at once, without the interpolation over several ticks that vanilla
        // clients use, and only the fields below are copied; the local player is left to its own
        // movement.
        for (Entity copy : clientLevel.getAllEntities()) {
            if (copy == player) continue;
            Entity source = serverLevel.getEntity(copy.getId());
            if (source == null || source.isRemoved()) {
                clientLevel.removeEntity(copy.getId(), Entity.RemovalReason.DISCARDED);
                continue;
            }
            copy.setPos(source.getX(), source.getY(), source.getZ());
            copy.setYRot(source.getYRot());
            copy.setXRot(source.getXRot());
            copy.setDeltaMovement(source.getDeltaMovement());
            copy.setOnGround(source.onGround());
            copy.setShiftKeyDown(source.isShiftKeyDown());
            copy.setSprinting(source.isSprinting());
            if (copy instanceof LivingEntity living && source instanceof LivingEntity from) {
                living.yHeadRot = from.yHeadRot;
                living.yBodyRot = from.yBodyRot;
                living.setHealth(from.getHealth());
            }
            copy.setPose(source.getPose());
        }
        player.setHealth(serverPlayer.getHealth());
    }

    private void receiveOnLocalClient(Object packet) {
        if (packet instanceof CustomPacketPayload payload) {
            Network.deliverToClient(player, payload);
        } else if (packet instanceof ClientboundPlayerPositionPacket pos) {
            // The position is applied as absolute, with motion zeroed, and no teleport
            // confirmation goes back to the server as it does in vanilla. Packets of any other
            // type are dropped.
            player.moveTo(pos.x(), pos.y(), pos.z(), pos.yRot(), pos.xRot());
            player.setDeltaMovement(Vec3.ZERO);
        } else if (packet instanceof ClientboundSoundPacket sound) {
            minecraft.getSoundManager().play(new SimpleSoundInstance(sound.sound(), sound.source(), sound.volume(), sound.pitch(),
                sound.seed(), sound.x(), sound.y(), sound.z()));
        }
    }

    // The parts of a frame the mod hooks: camera angles event, player animation, PlayerModel.setupAnim.
    public void renderFrame(float partialTick) {
        Camera camera = minecraft.gameRenderer.getMainCamera();
        Entity cameraEntity = minecraft.getCameraEntity();
        camera.setup(cameraEntity, partialTick);
        lastCameraAngles = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(minecraft.gameRenderer, camera, partialTick,
            camera.getYRot(), camera.getXRot(), 0.0F));
        camera.setRotation(lastCameraAngles.getYaw(), lastCameraAngles.getPitch());
        for (AbstractClientPlayer client : new ArrayList<>(clientLevel.players())) {
            bones.put(client.getId(), PlayerAnimationAccess.getPlayerAnimManager(client).render(partialTick));
            PlayerModel<AbstractClientPlayer> model = models.computeIfAbsent(client.getId(), id -> new PlayerModel<>());
            float bodyYaw = Mth.rotLerp(partialTick, client.yBodyRotO, client.yBodyRot);
            float headYaw = Mth.rotLerp(partialTick, client.yHeadRotO, client.yHeadRot);
            double dx = client.getX() - client.xo;
            double dz = client.getZ() - client.zo;
            float speed = (float) Math.min(1.0, Math.sqrt(dx * dx + dz * dz) * 4.0);
            // Vanilla passes the walk animation's position and speed here. Instead, limb swing
            // follows tickCount, and the amount is this tick's horizontal travel times 4, capped
            // at 1, so 0.1 blocks gives 0.4.
            model.setupAnim(client, (client.tickCount + partialTick) * 0.6662F, speed, client.tickCount + partialTick,
                Mth.wrapDegrees(headYaw - bodyYaw), Mth.lerp(partialTick, client.xRotO, client.getXRot()));
        }
    }

    public boolean kicked() {
        return serverPlayer.connection.isDisconnected();
    }

    public Component actionBar() {
        return minecraft.gui.getOverlayMessage();
    }

    public List<SoundInstance> sounds() {
        return minecraft.getSoundManager().getPlayed();
    }

    public PlayerModel<AbstractClientPlayer> model(AbstractClientPlayer client) {
        return models.get(client.getId());
    }

    public Map<String, PlayerAnimBone> bones(AbstractClientPlayer client) {
        return bones.getOrDefault(client.getId(), Map.of());
    }

    public int packedLight(Entity entity, float partialTick) {
        return new EntityRenderer<Entity>() {
        }.getPackedLightCoords(entity, partialTick);
    }

    public ViewportEvent.ComputeCameraAngles lastCameraAngles() {
        return lastCameraAngles;
    }

    private static GameProfile profile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
