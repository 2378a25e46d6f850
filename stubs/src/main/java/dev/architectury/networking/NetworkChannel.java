// Stand-in for the Architectury host API (dev.architectury.networking.NetworkChannel): in-process messages, encoded, decoded and handled on the other side.
package dev.architectury.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class NetworkChannel {
    private static ServerPlayer clientPlayer;
    private final ResourceLocation id;
    private final Map<Class<?>, Codec<?>> codecs = new HashMap<>();

    private record Codec<T>(BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                            BiConsumer<T, Supplier<NetworkManager.PacketContext>> handler) {
    }

    private NetworkChannel(ResourceLocation id) {
        this.id = id;
    }

    public static NetworkChannel create(ResourceLocation id) {
        return new NetworkChannel(id);
    }

    /** Host hook: the integrated client's own player (null = no client connected). */
    public static void setClientPlayer(ServerPlayer player) {
        clientPlayer = player;
    }

    public static ServerPlayer getClientPlayer() {
        return clientPlayer;
    }

    public <T> void register(Class<T> type, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, T> decoder,
                             BiConsumer<T, Supplier<NetworkManager.PacketContext>> handler) {
        codecs.put(type, new Codec<>(encoder, decoder, handler));
    }

    /** Client to server: handled with the client's player as the sender. */
    public <T> void sendToServer(T message) {
        // With no client player set, the message is silently dropped. Architectury sends it to the
        // server over the client's connection.
        if (clientPlayer != null) deliver(message, clientPlayer);
    }

    /** Server to client: handled only when the player is the client's own; others have no client here. */
    public <T> void sendToPlayer(ServerPlayer player, T message) {
        if (player != null && player == clientPlayer) deliver(message, player);
    }

    @SuppressWarnings("unchecked")
    private <T> void deliver(T message, Player player) {
        Codec<T> codec = (Codec<T>) codecs.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on " + id);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder().accept(message, buf);
        T decoded = codec.decoder().apply(buf);
        NetworkManager.PacketContext context = new NetworkManager.PacketContext() {
            public Player getPlayer() {
                return player;
            }

            public void queue(Runnable task) {
                task.run();
            }
        };
        // Encoding, decoding and the handler all run now, on the caller's thread. Architectury
        // decodes on the receiving side's network thread.
        codec.handler().accept(decoded, () -> context);
    }
}
