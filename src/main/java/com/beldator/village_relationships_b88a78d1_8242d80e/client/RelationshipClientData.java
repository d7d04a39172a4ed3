/*
 * Client-side holder for the latest relationship status received from the server, plus entry
 * points that open the dialogue and village chart screens from incoming messages. The status
 * starts as an empty placeholder, so screens that read it before any reply still have something to
 * draw. update replaces it wholesale.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipDialogueMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.VillageChartMessage;

import net.minecraft.client.Minecraft;

public final class RelationshipClientData {
    private static RelationshipStatusMessage latest = RelationshipStatusMessage.empty("No villager selected");

    private RelationshipClientData() {
    }

    public static RelationshipStatusMessage latest() {
        return latest;
    }

    public static void update(RelationshipStatusMessage message) {
        latest = message;
    }

    public static void openDialogue(RelationshipDialogueMessage message) {
        Minecraft.m_91087_().m_91152_(new VillagerDialogueScreen(message));
    }

    public static void openVillageChart(VillageChartMessage message) {
        Minecraft.m_91087_().m_91152_(new VillageChartScreen(message));
    }
}
