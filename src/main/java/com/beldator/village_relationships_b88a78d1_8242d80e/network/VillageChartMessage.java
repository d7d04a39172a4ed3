/*
 * Carries a village overview from server to client. It holds one entry per villager with the
 * player's standing, a list of labelled links between villagers, and a summary text. Each list is
 * sent as a count followed by its entries, and the summary comes last. The handler passes the
 * decoded chart to the client data store, which opens the chart view.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.network;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record VillageChartMessage(
        List<VillageChartMessage.VillagerEntry> villagers,
        List<VillageChartMessage.RelationEntry> relationships,
        String growthSummary
) {
    public static void encode(VillageChartMessage message, FriendlyByteBuf buffer) {
        // Entries have no end marker, so the count goes first to tell decode how many follow. For
        // example, two villagers and one link give a count of 2, two eight-field entries, a count
        // of 1, one four-field entry, then the summary.
        buffer.m_130130_(message.villagers.size());
        for (VillagerEntry villager : message.villagers) {
            // Each string has its own character cap, and decode mirrors it exactly.
            buffer.m_130072_(villager.id, 48);
            buffer.m_130072_(villager.name, 48);
            buffer.m_130072_(villager.gender, 16);
            buffer.m_130072_(villager.role, 48);
            buffer.m_130072_(villager.likes, 48);
            buffer.m_130072_(villager.dislikes, 48);
            buffer.m_130072_(villager.playerStage, 32);
            buffer.m_130130_(villager.playerPoints);
        }
        buffer.m_130130_(message.relationships.size());
        for (RelationEntry relation : message.relationships) {
            buffer.m_130072_(relation.from, 48);
            buffer.m_130072_(relation.to, 48);
            buffer.m_130072_(relation.label, 32);
            buffer.m_130130_(relation.points);
        }
        buffer.m_130072_(message.growthSummary, 240);
    }

    public static VillageChartMessage decode(FriendlyByteBuf buffer) {
        int villagerCount = buffer.m_130242_();
        // Presized from the received count so the list does not grow while reading.
        List<VillagerEntry> villagers = new ArrayList<>(villagerCount);
        for (int i = 0; i < villagerCount; i++) {
            villagers.add(new VillagerEntry(
                    buffer.m_130136_(48),
                    buffer.m_130136_(48),
                    buffer.m_130136_(16),
                    buffer.m_130136_(48),
                    buffer.m_130136_(48),
                    buffer.m_130136_(48),
                    buffer.m_130136_(32),
                    buffer.m_130242_()
            ));
        }
        int relationCount = buffer.m_130242_();
        List<RelationEntry> relationships = new ArrayList<>(relationCount);
        for (int i = 0; i < relationCount; i++) {
            relationships.add(new RelationEntry(
                    buffer.m_130136_(48),
                    buffer.m_130136_(48),
                    buffer.m_130136_(32),
                    buffer.m_130242_()
            ));
        }
        // List.copyOf returns unmodifiable lists, so code receiving the chart cannot change them.
        // The summary is read last because it was written last.
        return new VillageChartMessage(List.copyOf(villagers), List.copyOf(relationships), buffer.m_130136_(240));
    }

    public static void handle(VillageChartMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> RelationshipClientData.openVillageChart(message));
        context.setPacketHandled(true);
    }

    public record VillagerEntry(
            String id,
            String name,
            String gender,
            String role,
            String likes,
            String dislikes,
            String playerStage,
            int playerPoints
    ) {}

    /**
     * from and to use the same 48-character cap as a villager id.
     */
    public record RelationEntry(String from, String to, String label, int points) {}
}
