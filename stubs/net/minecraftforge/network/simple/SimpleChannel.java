// Stand-in for Forge 47 (not Forge's code): a channel of messages, each encoded with its id into
// bytes and decoded on the other side by the decoder registered for that id.
package net.minecraftforge.network.simple;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void sendToServer(Object message) {
        Connection connection = Minecraft.m_91087_().connection;
        if (connection == null) {
            throw new IllegalStateException("The client is not connected");
        }
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_SERVER);
        connection.sendToServer(() -> receive(bytes, connection.player()));
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Connection connection = target.player().connection;
        if (connection == null) {
            throw new IllegalStateException("The player is not connected");
        }
        byte[] bytes = encode(message, NetworkDirection.PLAY_TO_CLIENT);
        connection.sendToClient(() -> receive(bytes, null));
    }

    @SuppressWarnings("unchecked")
    private byte[] encode(Object message, NetworkDirection direction) {
        MessageBuilder<Object> registration = (MessageBuilder<Object>) byType.get(message.getClass());
        if (registration == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        }
        if (registration.direction != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " cannot be sent " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        // Forge writes the id as one unsigned byte, so it keeps ids to 0 to 255, but this stub
        // writes a VarInt that holds any int.
        buffer.m_130130_(registration.id);
        registration.encoder.accept(message, buffer);
        return ByteBufUtil.getBytes(buffer.buffer());
    }

    @SuppressWarnings("unchecked")
    private void receive(byte[] bytes, ServerPlayer sender) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        // An id with no registration fails here with a NullPointerException, but Forge logs the id
        // and drops the packet.
        MessageBuilder<Object> registration = (MessageBuilder<Object>) byId.get(buffer.m_130242_());
        Object message = registration.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.consumer.accept(message, () -> context);
        context.finish();
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * Forge's consumerMainThread queues the consumer on the main thread and marks the packet
         * handled itself, but this stub calls it at once and it must call setPacketHandled(true).
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (channel.byId.putIfAbsent(id, this) != null) {
                throw new IllegalStateException("Message id " + id + " is taken");
            }
            channel.byType.put(type, this);
        }
    }
}
