// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources (not the real class): the common damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource fall = new DamageSource(new DamageType("fall"));

    public DamageSource fall() { return fall; }
}
