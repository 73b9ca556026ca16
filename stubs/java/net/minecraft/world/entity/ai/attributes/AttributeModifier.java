// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.AttributeModifier (not the real class): an id, an amount and how it applies.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;

public record AttributeModifier(ResourceLocation id, double amount, Operation operation) {
    public boolean is(ResourceLocation id) { return id.equals(this.id); }

    public enum Operation {
        ADD_VALUE(0), ADD_MULTIPLIED_BASE(1), ADD_MULTIPLIED_TOTAL(2);

        private final int id;

        Operation(int id) { this.id = id; }

        public int id() { return id; }
    }
}
