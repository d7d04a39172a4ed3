/*
 * Creates and holds the mod's single network channel, registers seven message types with their
 * direction and codec, and offers send helpers for both sides. register must run before any send
 * method, because channel is null until then. Discriminator ids come from the counter in
 * registration order: action 0, status request 1, status 2, dialogue 3, open trade 4, chart 5,
 * player name 6. Client and server therefore need the same order, and a message added anywhere but
 * the end shifts the ids after it.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class RelationshipNetwork {
    /**
     * Both sides accept a peer only when its reported channel version equals this string exactly,
     * so peers holding different values here refuse each other.
     */
    private static final String PROTOCOL = "1";
    /**
     * Post-incremented for each registration, so each message takes the next free discriminator.
     */
    private static int id;
    private static SimpleChannel channel;

    private RelationshipNetwork() {
    }

    public static void register() {
        channel = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("village_relationships_b88a78d1_8242d80e", "main"),
                () -> PROTOCOL,
                PROTOCOL::equals,
                PROTOCOL::equals
        );

        // The direction fixes which side may receive the message. Server-bound messages run their
        // handler on the server, and client-bound ones on the client.
        channel.messageBuilder(RelationshipActionMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RelationshipActionMessage::encode)
                .decoder(RelationshipActionMessage::decode)
                .consumerMainThread(RelationshipActionMessage::handle)
                .add();

        channel.messageBuilder(RelationshipStatusRequestMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RelationshipStatusRequestMessage::encode)
                .decoder(RelationshipStatusRequestMessage::decode)
                .consumerMainThread(RelationshipStatusRequestMessage::handle)
                .add();

        channel.messageBuilder(RelationshipStatusMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RelationshipStatusMessage::encode)
                .decoder(RelationshipStatusMessage::decode)
                .consumerMainThread(RelationshipStatusMessage::handle)
                .add();

        channel.messageBuilder(RelationshipDialogueMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(RelationshipDialogueMessage::encode)
                .decoder(RelationshipDialogueMessage::decode)
                .consumerMainThread(RelationshipDialogueMessage::handle)
                .add();

        channel.messageBuilder(RelationshipOpenTradeMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(RelationshipOpenTradeMessage::encode)
                .decoder(RelationshipOpenTradeMessage::decode)
                .consumerMainThread(RelationshipOpenTradeMessage::handle)
                .add();

        channel.messageBuilder(VillageChartMessage.class, id++, NetworkDirection.PLAY_TO_CLIENT)
                .encoder(VillageChartMessage::encode)
                .decoder(VillageChartMessage::decode)
                .consumerMainThread(VillageChartMessage::handle)
                .add();

        channel.messageBuilder(PlayerNameMessage.class, id++, NetworkDirection.PLAY_TO_SERVER)
                .encoder(PlayerNameMessage::encode)
                .decoder(PlayerNameMessage::decode)
                .consumerMainThread(PlayerNameMessage::handle)
                .add();
    }

    public static void sendToServer(Object message) {
        // Takes any object, but only the classes registered above as server-bound have a codec for
        // this direction.
        channel.sendToServer(message);
    }

    public static void sendToPlayer(ServerPlayer player, RelationshipStatusMessage message) {
        // Each player-targeted helper delivers to exactly one player; the supplier just returns
        // the given player.
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendDialogueToPlayer(ServerPlayer player, RelationshipDialogueMessage message) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    public static void sendChartToPlayer(ServerPlayer player, VillageChartMessage message) {
        channel.send(PacketDistributor.PLAYER.with(() -> player), message);
    }
}
