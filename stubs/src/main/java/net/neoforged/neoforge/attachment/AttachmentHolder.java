// Stand-in for NeoForge's net.neoforged.neoforge.attachment.AttachmentHolder: only what the mod and the stand-in game call.
package net.neoforged.neoforge.attachment;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;

/** Data attached to a game object, created from the type's default on first read. */
public abstract class AttachmentHolder {
    final Map<AttachmentType<?>, Object> attachments = new IdentityHashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    public <T> T getData(Supplier<AttachmentType<T>> type) { return getData(type.get()); }

    public boolean hasData(AttachmentType<?> type) { return attachments.containsKey(type); }

    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) { return (T) attachments.put(type, data); }

    public <T> T setData(Supplier<AttachmentType<T>> type, T data) { return setData(type.get(), data); }

    /** What a respawned player keeps: the attachments whose type copies on death. */
    public void copyOnDeathFrom(AttachmentHolder old) {
        old.attachments.forEach((type, value) -> {
            if (type.copyOnDeath()) attachments.put(type, value);
        });
    }
}
