/*
 * Declares the empty request the client sends for a fresh relationship status. handle queues a
 * call that makes RelationshipServer send the sender its status with the fixed message "What would
 * you like to do?", which RulesTest reads back as the status message.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to server when the relationship screen opens, asking for a fresh status. It
 * carries nothing.
 */
public record RelationshipStatusRequestMessage() {
    public static void encode(RelationshipStatusRequestMessage message, FriendlyByteBuf buffer) {
    }

    public static RelationshipStatusRequestMessage decode(FriendlyByteBuf buffer) {
        return new RelationshipStatusRequestMessage();
    }

    public static void handle(RelationshipStatusRequestMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // A context with no sending player gets nothing sent back.
            if (context.getSender() != null) {
                RelationshipServer.sendStatus(context.getSender(), "What would you like to do?");
            }
        });
        // The packet is marked handled at once, before the queued status is sent.
        context.setPacketHandled(true);
    }
}
