/*
 * Sends one instance of each message type through RelationshipNetwork and checks what reached the
 * other side once ExampleHost.sees delivers it. The checks cover the stored status record, the
 * rendered dialogue and chart screens, the stored player name, a fresh status, the reply to an
 * action and the reopened trade. The order matters: the interact at the start makes the villager
 * the remembered one that the later requests act on.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.PlayerNameMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipActionMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipDialogueMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipOpenTradeMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusRequestMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.VillageChartMessage;
import host.ExampleHost;
import java.util.List;
import org.junit.jupiter.api.Test;

class NetworkTest {
    @Test
    void everyMessageCrossesTheChannelAndReachesItsHandler() {
        ExampleHost host = new ExampleHost();
        host.run("key 256");
        host.run("villager farmer 2 2");
        host.run("interact 0");

        RelationshipStatusMessage status = new RelationshipStatusMessage(57, "Acquaintance", 10, "Hi", true, false, "Ada", "Female", "Farmer", "jokes", "rudeness", "cake");
        RelationshipNetwork.sendToPlayer(host.player, status);
        host.sees();
        // A status sent to the player arrives unchanged; records compare field by field.
        assertEquals(status, RelationshipClientData.latest());

        // The last field, choice:joke, decides which answer buttons the dialogue screen offers.
        RelationshipNetwork.sendDialogueToPlayer(host.player, new RelationshipDialogueMessage("Ada", "Female", "Friend", "Tell me one.", "choice:joke"));
        String dialogue = host.sees();
        assertTrue(dialogue.contains("text: Ada (Female)\n") && dialogue.contains("text: Friend\n") && dialogue.contains("text: Tell me one.\n"), dialogue);
        assertTrue(dialogue.contains("button: Turn it into an inside joke"), dialogue);

        RelationshipNetwork.sendChartToPlayer(host.player, new VillageChartMessage(
                List.of(new VillageChartMessage.VillagerEntry("id", "Ada", "Female", "Farmer", "jokes", "rudeness", "Friend", 130)),
                List.of(new VillageChartMessage.RelationEntry("Ada", "Bram", "Friends", 44)), "Growth line"));
        String chart = host.sees();
        // The chart shows the role with the stage and points on one line, and each relation as an
        // arrow line followed by its label and points.
        assertTrue(chart.contains("text: Ada (Female)\n") && chart.contains("text: Farmer | Friend 130\n")
                && chart.contains("text: Ada -> Bram\n") && chart.contains("text: Friends (44)\n") && chart.contains("text: Growth line\n"), chart);

        RelationshipNetwork.sendToServer(new PlayerNameMessage("Ann"));
        host.sees();
        assertEquals("Ann", host.player.getPersistentData().m_128461_("VillageRelationshipsPlayerName"));

        RelationshipNetwork.sendToServer(new RelationshipStatusRequestMessage());
        host.sees();
        assertEquals("What would you like to do?", RelationshipClientData.latest().message());

        RelationshipNetwork.sendToServer(new RelationshipActionMessage("joke"));
        // A joke action is answered with a dialogue whose buttons include Smile politely.
        assertTrue(host.sees().contains("button: Smile politely"));

        RelationshipNetwork.sendToServer(new RelationshipOpenTradeMessage());
        assertTrue(host.sees().contains("screen: MerchantScreen"));

        // Thirty-three characters is one past the name limit, so the send itself throws.
        assertThrows(IllegalArgumentException.class, () -> RelationshipNetwork.sendToServer(new PlayerNameMessage("x".repeat(33))));
    }
}
