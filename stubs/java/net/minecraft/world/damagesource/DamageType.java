// Stand-in for Minecraft 1.21.1's net.minecraft.world.damagesource.DamageType (not the real class): a kind of damage by its message id.
package net.minecraft.world.damagesource;

public record DamageType(String msgId) {}
