/*
 * Carries one villager dialogue from server to client, where the handler passes it to the client
 * data holder to open the dialogue view. Its mode field steers VillagerDialogueScreen: "result", a
 * "choice:" prefix, or any other value for a click-to-respond line.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record RelationshipDialogueMessage(
        String villagerName,
        String gender,
        String stage,
        String dialogue,
        String mode
) {
    public static void encode(RelationshipDialogueMessage message, FriendlyByteBuf buffer) {
        // Fields are written in declaration order, each with its own character cap. Decode must
        // read them in exactly this order with the same caps, or every later field would be
        // misread.
        buffer.m_130072_(message.villagerName, 48);
        buffer.m_130072_(message.gender, 16);
        buffer.m_130072_(message.stage, 32);
        buffer.m_130072_(message.dialogue, 384);
        buffer.m_130072_(message.mode, 32);
    }

    public static RelationshipDialogueMessage decode(FriendlyByteBuf buffer) {
        return new RelationshipDialogueMessage(
                buffer.m_130136_(48),
                buffer.m_130136_(16),
                buffer.m_130136_(32),
                buffer.m_130136_(384),
                buffer.m_130136_(32)
        );
    }

    public static void handle(RelationshipDialogueMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // Queued so the dialogue is opened on the client thread rather than the network thread.
        context.enqueueWork(() -> RelationshipClientData.openDialogue(message));
        context.setPacketHandled(true);
    }
}
