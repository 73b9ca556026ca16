// Stand-in for NeoForge 21.1's net.neoforged.neoforge.attachment.AttachmentType (not the real class): a data attachment kind with its default-value factory (no serialization here).
package net.neoforged.neoforge.attachment;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Keeps only the default factory; NeoForge's Builder also offers copyOnDeath, which is absent
 * here.
 */
public final class AttachmentType<T> {
    final Function<IAttachmentHolder, T> defaultValueSupplier;

    private AttachmentType(Function<IAttachmentHolder, T> defaultValueSupplier) {
        this.defaultValueSupplier = defaultValueSupplier;
    }

    public static <T> Builder<T> builder(Supplier<T> defaultValueSupplier) {
        return new Builder<>(holder -> defaultValueSupplier.get());
    }

    public static <T> Builder<T> builder(Function<IAttachmentHolder, T> defaultValueConstructor) {
        return new Builder<>(defaultValueConstructor);
    }

    public static class Builder<T> {
        private final Function<IAttachmentHolder, T> defaultValueSupplier;

        private Builder(Function<IAttachmentHolder, T> defaultValueSupplier) {
            this.defaultValueSupplier = defaultValueSupplier;
        }

        public AttachmentType<T> build() {
            return new AttachmentType<>(defaultValueSupplier);
        }
    }
}
