// Stand-in for the game's net.minecraft.core.component.DataComponentType: only what the mod and the stand-in game call.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

import org.jetbrains.annotations.Nullable;

/** A kind of data an item stack can carry, with how it is saved and synced. */
public interface DataComponentType<T> {
    @Nullable Codec<T> codec();

    @Nullable StreamCodec<? super ByteBuf, T> streamCodec();

    default boolean isTransient() { return codec() == null; }

    static <T> Builder<T> builder() { return new Builder<>(); }

    final class Builder<T> {
        private @Nullable Codec<T> codec;
        private @Nullable StreamCodec<? super ByteBuf, T> streamCodec;

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super ByteBuf, T> streamCodec) {
            this.streamCodec = streamCodec;
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> c = codec;
            StreamCodec<? super ByteBuf, T> s = streamCodec;
            return new DataComponentType<>() {
                @Override public @Nullable Codec<T> codec() { return c; }
                @Override public @Nullable StreamCodec<? super ByteBuf, T> streamCodec() { return s; }
            };
        }
    }
}
