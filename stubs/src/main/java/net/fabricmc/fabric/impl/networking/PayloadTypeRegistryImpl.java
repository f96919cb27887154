// Stand-in for Fabric API's payload type registry internals: codecs per phase and direction, and the byte round trip.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistryImpl<B extends FriendlyByteBuf> implements PayloadTypeRegistry<B> {
    public static final PayloadTypeRegistryImpl<FriendlyByteBuf> CONFIGURATION_C2S =
            new PayloadTypeRegistryImpl<>("serverbound configuration", (raw, access) -> new FriendlyByteBuf(raw));
    public static final PayloadTypeRegistryImpl<FriendlyByteBuf> CONFIGURATION_S2C =
            new PayloadTypeRegistryImpl<>("clientbound configuration", (raw, access) -> new FriendlyByteBuf(raw));
    public static final PayloadTypeRegistryImpl<RegistryFriendlyByteBuf> PLAY_C2S =
            new PayloadTypeRegistryImpl<>("serverbound play", RegistryFriendlyByteBuf::new);
    public static final PayloadTypeRegistryImpl<RegistryFriendlyByteBuf> PLAY_S2C =
            new PayloadTypeRegistryImpl<>("clientbound play", RegistryFriendlyByteBuf::new);

    private final String name;
    private final BiFunction<ByteBuf, RegistryAccess, B> wrapper;
    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs =
            new ConcurrentHashMap<>();

    private PayloadTypeRegistryImpl(String name, BiFunction<ByteBuf, RegistryAccess, B> wrapper) {
        this.name = name;
        this.wrapper = wrapper;
    }

    @Override
    public <T extends CustomPacketPayload> CustomPacketPayload.TypeAndCodec<? super B, T> register(
            CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered for " + name);
        }
        return new CustomPacketPayload.TypeAndCodec<>(type, codec);
    }

    public boolean contains(Identifier id) {
        return codecs.containsKey(id);
    }

    public String name() {
        return name;
    }

    /**
     * Writes the payload with its registered codec into a fresh buffer and reads it back, as the other
     * side of a real connection would. Throws if the type is not registered or the bytes do not round-trip.
     */
    @SuppressWarnings("unchecked")
    public CustomPacketPayload transcode(CustomPacketPayload payload, RegistryAccess registryAccess) {
        Identifier id = payload.type().id();
        StreamCodec<B, CustomPacketPayload> codec = (StreamCodec<B, CustomPacketPayload>) (StreamCodec<?, ?>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for " + name);
        }
        ByteBuf raw = Unpooled.buffer();
        try {
            B buffer = wrapper.apply(raw, registryAccess);
            codec.encode(buffer, payload);
            CustomPacketPayload decoded = codec.decode(buffer);
            if (raw.readableBytes() > 0) {
                throw new IllegalStateException("Payload " + id + " left " + raw.readableBytes()
                        + " unread bytes after decoding (" + name + ")");
            }
            return decoded;
        } finally {
            raw.release();
        }
    }
}
