/*
 * Carries a snapshot of the player's relationship with one villager from server to client, where
 * the handler passes it to the client data store. It holds points, stage and progress, a status
 * text, marriage and child flags, and the villager's name, gender, role, likes, dislikes and
 * favourite gift. empty builds a placeholder in which only the status text varies.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RelationshipStatusMessage(
        int points,
        String stage,
        int progressPercent,
        String message,
        boolean married,
        boolean child,
        String villagerName,
        String gender,
        String role,
        String likes,
        String dislikes,
        String favoriteGift
) {
    public static RelationshipStatusMessage empty(String message) {
        // Placeholder values: zero points and progress, stage "Stranger", both flags false, and
        // generic villager details.
        return new RelationshipStatusMessage(0, "Stranger", 0, message, false, false, "Unknown Villager", "Unknown", "Villager", "unknown", "unknown", "any thoughtful gift");
    }

    public static void encode(RelationshipStatusMessage message, FriendlyByteBuf buffer) {
        // Points and progress are written as variable-length ints, and stage and message are
        // written without a field-specific cap, unlike the later strings.
        buffer.m_130130_(message.points);
        buffer.m_130070_(message.stage);
        buffer.m_130130_(message.progressPercent);
        buffer.m_130070_(message.message);
        buffer.writeBoolean(message.married);
        buffer.writeBoolean(message.child);
        buffer.m_130072_(message.villagerName, 48);
        buffer.m_130072_(message.gender, 16);
        buffer.m_130072_(message.role, 48);
        buffer.m_130072_(message.likes, 64);
        buffer.m_130072_(message.dislikes, 64);
        buffer.m_130072_(message.favoriteGift, 64);
    }

    public static RelationshipStatusMessage decode(FriendlyByteBuf buffer) {
        // Reads fields in the same order as encode; on this side stage is accepted up to 64
        // characters and the status text up to 256.
        return new RelationshipStatusMessage(
                buffer.m_130242_(),
                buffer.m_130136_(64),
                buffer.m_130242_(),
                buffer.m_130136_(256),
                buffer.readBoolean(),
                buffer.readBoolean(),
                buffer.m_130136_(48),
                buffer.m_130136_(16),
                buffer.m_130136_(48),
                buffer.m_130136_(64),
                buffer.m_130136_(64),
                buffer.m_130136_(64)
        );
    }

    public static void handle(RelationshipStatusMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued so the client store is updated on the client thread.
        context.enqueueWork(() -> RelationshipClientData.update(message));
        context.setPacketHandled(true);
    }
}
