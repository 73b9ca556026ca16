// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.AttributeMap (not the real class): an entity's attribute instances, created on first use from its supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final AttributeSupplier supplier;

    public AttributeMap(AttributeSupplier supplier) {
        this.supplier = supplier;
    }

    @Nullable
    public AttributeInstance getInstance(Holder<Attribute> attribute) {
        // Change notices go to a no-op here; Minecraft's map queues changed attributes for update
        // and sync.
        return attributes.computeIfAbsent(attribute, a -> supplier.createInstance(i -> {}, a));
    }

    public double getValue(Holder<Attribute> attribute) {
        AttributeInstance instance = getInstance(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute.getRegisteredName());
        return instance.getValue();
    }
}
