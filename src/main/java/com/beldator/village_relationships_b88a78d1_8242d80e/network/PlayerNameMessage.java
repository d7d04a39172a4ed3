/*
 * Carries a player's chosen display name from client to server, where the handler stores it for
 * the sending player on the main thread.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record PlayerNameMessage(String name) {
    public static void encode(PlayerNameMessage message, FriendlyByteBuf buffer) {
        // The 32-character cap applies on both write and read, so a longer name fails here rather
        // than being cut short.
        buffer.m_130072_(message.name, 32);
    }

    public static PlayerNameMessage decode(FriendlyByteBuf buffer) {
        return new PlayerNameMessage(buffer.m_130136_(32));
    }

    public static void handle(PlayerNameMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // A sender exists only when the packet arrives on the server, so the update is skipped
            // otherwise.
            if (context.getSender() != null) {
                RelationshipServer.setPreferredPlayerName(context.getSender(), message.name);
            }
        });
        context.setPacketHandled(true);
    }
}
