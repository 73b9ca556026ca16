// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageSource (not the real class): a damage type.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final DamageType type;

    public DamageSource(DamageType type) { this.type = type; }

    @Override
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
