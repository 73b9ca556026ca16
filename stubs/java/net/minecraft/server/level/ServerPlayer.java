// Stand-in for Minecraft 1.21.1's net.minecraft.server.level.ServerPlayer (not the real class): the server's player, ticked in doTick from its connection like vanilla but moved only by its client's moves, which also bring its fall damage.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.ZERO, 0.0F, profile);
        this.server = server;
    }

    // The level's entity loop: vanilla's ServerPlayer.tick runs no physics; the connection's tick calls doTick.
    @Override
    public void tick() {
    }

    public void doTick() {
        super.tick();
    }

    // A player is controlled by its own client, so its server tick does not move it (vanilla's travel runs only for an entity controlled here).
    @Override
    public boolean isEffectiveAi() {
        return false;
    }

    // Vanilla: a server player takes no fall damage from its own simulation ...
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    // ... only from the moves its client reports.
    public void doCheckFallDamage(double movementX, double movementY, double movementZ, boolean onGround) {
        // Unlike vanilla, there is no check for a player touching an unloaded chunk, and no
        // supporting-block update before the fall check.
        BlockPos pos = BlockPos.containing(getX(), getY() - 0.2, getZ());
        super.checkFallDamage(movementY, onGround, level().getBlockState(pos), pos);
    }
}
