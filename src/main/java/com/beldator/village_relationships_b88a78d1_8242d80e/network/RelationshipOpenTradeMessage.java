/*
 * Declares the empty client-to-server request to reopen trading. encode writes nothing and decode
 * builds a new instance, so the packet's only content is its type. On the receiving side, handle
 * queues RelationshipServer.openRememberedTrade for the sending player.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to server to reopen trading with the remembered villager. It carries nothing.
 */
public record RelationshipOpenTradeMessage() {
    public static void encode(RelationshipOpenTradeMessage message, FriendlyByteBuf buffer) {
    }

    public static RelationshipOpenTradeMessage decode(FriendlyByteBuf buffer) {
        return new RelationshipOpenTradeMessage();
    }

    public static void handle(RelationshipOpenTradeMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // The work is queued rather than run at once, and it is skipped when the context has no
        // sending player.
        context.enqueueWork(() -> {
            if (context.getSender() != null) {
                RelationshipServer.openRememberedTrade(context.getSender());
            }
        });
        // The packet is marked handled at once, before the queued work has run.
        context.setPacketHandled(true);
    }
}
