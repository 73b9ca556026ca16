// Stand-in for NeoForge 21.1's net.neoforged.neoforge.attachment.AttachmentHolder (not the real class): base of Entity; attachments kept in a map, defaults created on first read.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class AttachmentHolder implements IAttachmentHolder {
    private final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>(4);

    @Override
    public final boolean hasData(AttachmentType<?> type) {
        return attachments.containsKey(type);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final <T> T getData(AttachmentType<T> type) {
        T value = (T) attachments.get(type);
        if (value == null) {
            value = type.defaultValueSupplier.apply(this);
            attachments.put(type, value);
        }
        return value;
    }
}
