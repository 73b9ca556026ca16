// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSources (not the real class): the common damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    private final DamageSource fall = new DamageSource(new DamageType("fall"));
    private final DamageSource generic = new DamageSource(new DamageType("generic"));
    private final DamageSource flyIntoWall = new DamageSource(new DamageType("flyIntoWall"));

    public DamageSource fall() { return fall; }
    public DamageSource generic() { return generic; }
    public DamageSource flyIntoWall() { return flyIntoWall; }
}
