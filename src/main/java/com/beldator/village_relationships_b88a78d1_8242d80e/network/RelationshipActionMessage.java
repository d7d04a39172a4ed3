/*
 * Sends one action string from the client, such as a dialogue answer, and hands it to the server's
 * relationship logic for the player who sent it.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RelationshipActionMessage(String action) {
    public static void encode(RelationshipActionMessage message, FriendlyByteBuf buffer) {
        // Encode and decode share the 64-character cap, and strings like
        // "answer:flirt_romantic:great" fit well within it.
        buffer.m_130072_(message.action, 64);
    }

    public static RelationshipActionMessage decode(FriendlyByteBuf buffer) {
        return new RelationshipActionMessage(buffer.m_130136_(64));
    }

    public static void handle(RelationshipActionMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            if (context.getSender() != null) {
                RelationshipServer.handleAction(context.getSender(), message.action);
            }
        });
        // The packet is marked handled at once, while the queued work runs later on the server
        // thread.
        context.setPacketHandled(true);
    }
}
