/*
 * Keeps one transient attribute modifier per id in step with a wanted amount and operation, or
 * removes it.
 */
package mod.arcomit.parkour.utils;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public final class AttributeHelper {
    private AttributeHelper() {}

    public static void setModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id,
                                   double amount, AttributeModifier.Operation operation) {
        var instance = entity.getAttribute(attribute);
        // Entities without this attribute are left alone.
        if (instance == null) return;
        var current = instance.getModifier(id);
        // Unchanged values return early, so calling this every tick does not churn the modifier.
        if (current != null && current.amount() == amount && current.operation() == operation) return;
        // The old modifier has to go first, because the attribute instance refuses a second
        // modifier under the same id.
        if (current != null) instance.removeModifier(id);
        instance.addTransientModifier(new AttributeModifier(id, amount, operation));
    }

    public static void removeModifier(LivingEntity entity, Holder<Attribute> attribute, ResourceLocation id) {
        var instance = entity.getAttribute(attribute);
        // Does nothing when the attribute or the modifier is absent.
        if (instance != null && instance.getModifier(id) != null) instance.removeModifier(id);
    }
}
