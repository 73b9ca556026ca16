package example;

import host.GameHost;
import host.ModLoading;
import mod.arcomit.parkour.content.context.ParkourContext;
import mod.arcomit.parkour.content.init.ParkourBlocks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Loads the parkour mod in the stand-in host, builds a floor with a horizontal bar, lets the local player run and
 * jump at the bar for a few seconds, and prints what it saw.
 */
public final class ParkourExample {
    public static void main(String[] args) {
        var host = GameHost.start(new Vec3(2.5, 1.0, -1.5));
        // Only mods that ModList reports as loaded are printed, so an absent compat mod drops out
        // of the list instead of failing.
        System.out.println("mods loaded: " + List.of("parkour", "create", "sable", "smartkeyprompts").stream()
                .filter(ModList.get()::isLoaded).toList() + " (mod class " + ModLoading.modInstance().getClass().getName() + ")");
        for (var target : List.of(Entity.class, net.minecraft.world.entity.LivingEntity.class,
                net.minecraft.server.network.ServerGamePacketListenerImpl.class)) {
            // Mixin merges each handler into its target under a name like handler$zza000$parkour$x.
            System.out.println("mixin handlers in " + target.getSimpleName() + ": " + Arrays.stream(target.getDeclaredMethods())
                    .map(Method::getName).filter(name -> name.contains("$zz")).sorted().toList());
        }
        // The registry key confirms the bar block was registered under the parkour namespace.
        System.out.println("registered block: " + BuiltInRegistries.BLOCK.getKey(ParkourBlocks.HORIZONTAL_BAR.get()));

        // A stone floor, a stone pillar and a bar along X hanging from it, 3 blocks up, just ahead of the player.
        host.fill(new BlockPos(-6, 0, -6), new BlockPos(6, 0, 6), Blocks.STONE.defaultBlockState());
        host.fill(new BlockPos(3, 1, 0), new BlockPos(3, 3, 0), Blocks.STONE.defaultBlockState());
        // The bar is placed by using its item on the pillar's top block (3, 3, 0) through its west
        // face, so it goes through normal item placement rather than a direct block set.
        host.useItem(ParkourBlocks.HORIZONTAL_BAR.get().asItem(), new BlockPos(3, 3, 0), Direction.WEST);
        host.look(0.0F, 0.0F);

        var options = host.minecraft.options;
        // Each pass runs 20 ticks. Pressed keys stay held until released: forward and jump in
        // second 1, no input in seconds 2 and 3, and shift from second 4 to the end.
        for (int second = 1; second <= 5; second++) {
            if (second == 1) {
                host.press(options.keyUp).press(options.keyJump);
            } else if (second == 2) {
                host.release(options.keyJump).release(options.keyUp);
            } else if (second == 4) {
                host.press(options.keyShift);
            }
            host.tick(20);
            var pos = host.player.position();
            // Locale.ROOT keeps the decimal point fixed whatever the machine locale is.
            System.out.printf(Locale.ROOT, "second %d: client (%.2f, %.2f, %.2f) %s, server %s%n", second, pos.x, pos.y, pos.z,
                    stateName(host.player), stateName(host.serverPlayer));
        }
        host.stop();
    }

    /**
     * This compares the client and server state machines by their state class name.
     */
    private static String stateName(net.minecraft.world.entity.player.Player player) {
        return ParkourContext.get(player).state().getState().getClass().getSimpleName();
    }
}
