/*
 * Checks each player-facing job of the mod from end to end. Every test builds fresh ExampleHost
 * instances and drives them with the host's text inputs. It then asserts on the printed view, on
 * the player's stored data, or on RelationshipClientData.latest(), the last status the client
 * received. Only the first load call in a run actually loads the mod; later hosts reuse its
 * report.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;
import host.ExampleHost;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import org.junit.jupiter.api.Test;

/** One test a job, each through the mod as the example host loads and joins it. */
class JobsTest {
    /**
     * This is the prefix of the mod's registry ids, checked against the load report.
     */
    private static final String MODID = "village_relationships_b88a78d1_8242d80e";

    /** A logged-in player with the name prompt closed and villagers at the given x, z pairs. */
    private static ExampleHost host(int... xz) {
        // Key 256 closes the name prompt that login opens, and each pair then spawns a farmer at
        // that x, z. An odd count of values makes xz[i + 1] throw outside run.
        ExampleHost host = new ExampleHost();
        host.run("key 256");
        for (int i = 0; i < xz.length; i += 2) {
            host.run("villager farmer " + xz[i] + " " + xz[i + 1]);
        }
        return host;
    }

    private static void assertShows(String seen, String... parts) {
        for (String part : parts) {
            // The failure message carries the whole view, so a miss shows what was seen instead.
            assertTrue(seen.contains(part), () -> "missing '" + part + "' in\n" + seen);
        }
    }

    @Test
    void loadingRegistersTheChartInTheToolsTabOnly() {
        // The report must match exactly: one item, in the first tab only, and none in building
        // blocks. Asking for five charts gives one, because the host caps the count at the item's
        // max stack size.
        assertEquals(java.util.List.of("registered item: " + MODID + ":village_chart",
                "tab minecraft:tools: [" + MODID + ":village_chart]", "tab minecraft:building_blocks: []"), ExampleHost.load());
        ExampleHost host = host();
        host.run("hold village_chart 5");
        assertEquals(1, host.player.m_21120_(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void namePromptStoresTheTrimmedNameOrPlayer() {
        ExampleHost host = new ExampleHost();
        assertShows(host.sees(), "screen: PlayerNameScreen", "What should villagers call you?");
        // The host passes "  Ann  " with its spaces, so the stored Ann shows the mod trims the
        // name. Key 257 saves as the Save button does, and a blank name is stored as Player.
        host.run("type   Ann  ");
        assertShows(host.run("click Save"), "no screen");
        assertEquals("Ann", host.player.getPersistentData().m_128461_("VillageRelationshipsPlayerName"));

        ExampleHost enter = new ExampleHost();
        enter.run("type Bob");
        enter.run("key 257");
        assertEquals("Bob", enter.player.getPersistentData().m_128461_("VillageRelationshipsPlayerName"));

        ExampleHost blank = new ExampleHost();
        blank.run("type    ");
        blank.run("click Save");
        assertEquals("Player", blank.player.getPersistentData().m_128461_("VillageRelationshipsPlayerName"));
    }

    @Test
    void introDialogueThenTradingOnASecondClick() {
        ExampleHost host = host(3, 3);
        String intro = host.run("interact 0");
        Villager villager = host.villagers().get(0);
        // The first interaction shows the intro dialogue instead of trading: the villager's name
        // with its gender in parentheses, and the Stranger stage.
        assertShows(intro, "screen: VillagerDialogueScreen", "text: " + villager.m_5446_().getString() + " (", "text: Stranger\n", "text: Click to respond");
        assertTrue(intro.contains("(Female)") || intro.contains("(Male)"), intro);
        // Clicking at 320, 180 reveals the answer buttons; RulesTest shows that a click at 5, 5
        // does not.
        assertShows(host.run("clickat 320 180"), "button: Open Trades", "button: Relationships");
        host.run("tick 60");
        // The next interaction opens the trade, and the player becomes the villager's trading
        // player.
        assertShows(host.run("interact 0"), "screen: MerchantScreen");
        assertEquals(host.player, villager.getTradingPlayer());
    }

    @Test
    void tradeScreenButtonOpensTheFreshStatus() {
        ExampleHost host = host(3, 3);
        host.run("interact 0");
        assertShows(host.run("interact 0"), "screen: MerchantScreen", "button: Relationships");
        // The status screen shows the stage, the points, the fixed message the status request
        // brings, and the villager's job, likes and favourite gift.
        String status = host.run("click Relationships");
        assertShows(status, "screen: RelationshipScreen", "text: " + host.villagers().get(0).m_5446_().getString() + " (",
                "text: Stage: Stranger", "text: 0 relationship points", "text: What would you like to do?",
                "text: Job: Farmer", "text: Likes: ", "text: Favorite gift: ");
        assertShows(host.run("click Back to Trades"), "screen: MerchantScreen", "button: Relationships");
        // Escape here, or in the answer that Chat leads to, ends the trade, so the villager trades again.
        host.run("click Relationships");
        host.run("key 256");
        assertShows(host.run("interact 0"), "screen: MerchantScreen");
        host.run("click Relationships");
        host.run("click Chat");
        host.run("key 256");
        assertShows(host.run("interact 0"), "screen: MerchantScreen");
    }

    @Test
    void conversationBestAnswerAddsItsPoints() {
        ExampleHost host = host(3, 3);
        host.run("interact 0");
        // Key 32 reveals the intro's buttons, so Relationships can be clicked.
        host.run("key 32");
        host.run("click Relationships");
        assertShows(host.run("click Chat"), "button: Make small talk", "button: Ask them to keep talking", "button: Offer to stay and listen");
        // The third answer is chat's best tier, worth 12 from zero points, shown as (+12) and as
        // the status message.
        assertShows(host.run("click Offer to stay and listen"), "screen: VillagerDialogueScreen", "(+12)", "button: Open Trades");
        assertEquals(12, RelationshipClientData.latest().points());
        assertEquals("Relationship +12", RelationshipClientData.latest().message());
    }

    @Test
    void giftAddsPointsAndUsesOneItem() {
        ExampleHost host = host(3, 3);
        host.run("interact 0");
        host.run("key 32");
        host.run("click Relationships");
        host.run("hold diamond 3");
        host.run("click Gift Item");
        // A diamond is worth 55 when it is the villager's favourite gift and 45 otherwise; three
        // diamonds held become two.
        int expected = "diamond".equals(RelationshipClientData.latest().favoriteGift()) ? 55 : 45;
        assertEquals(expected, RelationshipClientData.latest().points());
        assertEquals(2, host.player.m_21120_(InteractionHand.MAIN_HAND).getCount());
        // A count of 0 leaves nothing to give, so the gift is refused and the points shown stay as
        // they were.
        host.run("hold diamond 0");
        assertShows(host.run("click Gift Item"), "Hold an item before choosing Gift.", "text: " + expected + " relationship points");
    }

    @Test
    void marriageAtThreeHundredThenAChild() {
        ExampleHost host = host(3, 3);
        host.run("interact 0");
        host.run("key 32");
        host.run("click Relationships");
        // Proposing needs the Girl/Boyfriend stage, which RulesTest reaches at 300 points.
        assertShows(host.run("click Marriage"), "Reach Girl/Boyfriend before proposing.");
        host.run("hold diamond 64");
        // Each gift adds 45 or 55, so the loop ends after seven or six gifts, at 315 or 330
        // points.
        while (RelationshipClientData.latest().points() < 300) {
            host.run("click Gift Item");
        }
        assertShows(host.run("click Marriage"), "accepted your proposal.", "text: Stage: Married");
        assertShows(host.run("click Have Child"), "A villager child has joined your family.");
        // The child is listed second, with profession none, as a baby one block off in x and z
        // from the parent at 3 65 3.
        assertShows(host.run("villagers"), "1: ", ", farmer, 3 65 3, adult", ", none, 4 65 4, baby");
    }

    @Test
    void openTradesReopensTheRememberedVillagerWhileNear() {
        ExampleHost host = host(3, 3);
        host.run("interact 0");
        host.run("key 32");
        host.run("click Relationships");
        host.run("click Chat");
        host.run("click Make small talk");
        // Make small talk leaves the answer screen up with Open Trades, which reopens the
        // remembered villager's trade.
        assertShows(host.run("click Open Trades"), "screen: MerchantScreen");
        // Reopened over the trade window, from an answer or from Relationships there, the trade stays open.
        host.run("click Relationships");
        host.run("click Chat");
        host.run("click Make small talk");
        host.run("click Open Trades");
        // One tick after the trade is reopened, the trade window is still there.
        assertShows(host.run("tick 1"), "screen: MerchantScreen");
        host.run("click Relationships");
        host.run("click Chat");
        host.run("click Make small talk");
        host.run("click Relationships");
        host.run("click Back to Trades");
        assertShows(host.run("tick 1"), "screen: MerchantScreen");
        host.run("click Relationships");
        host.run("click Chat");
        host.run("click Make small talk");
        // From x 20, the villager at 3.5, 3.5 is about 16.9 blocks away, past the ten blocks
        // RulesTest allows, so Open Trades is refused in chat and nothing opens.
        host.run("tp 20 65 0");
        assertShows(host.run("click Open Trades"), "chat: The villager is too far away now.", "no screen");
    }

    @Test
    void chartShowsTheVillagersTheirRelationsAndGrowth() {
        ExampleHost host = host(3, 3, -3, 2, 0, -4);
        host.run("hold village_chart");
        String chart = host.run("use");
        // Three villagers make three pairs, so three relation lines are expected, counted below by
        // their arrows.
        assertShows(chart, "screen: VillageChartScreen", "text: Village growth: planning paths | population 3");
        for (Villager villager : host.villagers()) {
            assertShows(chart, "text: " + villager.m_5446_().getString() + " (");
        }
        // split with limit −1 keeps trailing empty strings, so its length less one is the number
        // of arrows.
        assertEquals(3, chart.split(" -> ", -1).length - 1, chart);
    }

    @Test
    void growthBuildsTheMarketPathsOnTheMinute() {
        ExampleHost host = host(3, 3, -3, 2, 0, -4);
        host.run("cmd villagerelationships buildspeed 1");
        // The constructor's own tick plus these 1198 make 1199, so the single tick below is the
        // 1200th, when the first paths appear.
        host.run("tick 1198");
        assertShows(host.run("blocks -10 60 -10 10 70 10"), "no blocks");
        host.run("tick 1");
        assertShows(host.run("blocks -10 60 -10 10 70 10"), "f_50222_: 1\n", "f_50652_: 21\n", "f_50680_: 1\n");
        assertShows(host.run("cmd villagerelationships buildstatus"), "chat: Village growth: market paths started | population 3 | recognized 1 buildings, last market paths");
    }

    @Test
    void commandsSetAndShowTheBuildSpeedForOperatorsOnly() {
        ExampleHost host = host();
        // Speeds 1 to 12 are accepted, and 13 is refused by the argument's range.
        assertShows(host.run("cmd villagerelationships buildspeed 3"), "chat: Village construction speed set to x3.");
        assertShows(host.run("cmd villagerelationships buildspeed 13"), "chat: Integer must be between 1 and 12, found 13");
        host.run("op 1");
        // At level 1 the command is not found at all. Level 2 is enough, and the speed set earlier
        // is still x3.
        assertShows(host.run("cmd villagerelationships buildspeed 2"), "chat: Unknown or incomplete command");
        assertShows(host.run("cmd villagerelationships buildstatus"), "chat: Unknown or incomplete command");
        host.run("op 2");
        assertShows(host.run("cmd villagerelationships buildstatus"), "chat: No active village construction was found nearby. Build speed is x3.");
        // The speed goes back to x1 before the test ends.
        host.run("cmd villagerelationships buildspeed 1");
    }
}
