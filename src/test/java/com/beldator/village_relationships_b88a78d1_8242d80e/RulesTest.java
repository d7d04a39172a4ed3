/*
 * Pins down the numbers and refusals behind the jobs: relationship stages and point limits, answer
 * and gift values, marriage and child rules, interaction range, and name and preference storage.
 * It also covers message string limits, chart relations and scrolling, and how village growth
 * picks, places and finishes its buildings. Most tests write a villager's saved data directly,
 * through setTies or grow. They then send a message or tick to the next growth run, and read back
 * RelationshipClientData.latest(), the chat, or the blocks the level changed.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.RelationshipClientData;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.PlayerNameMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipActionMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipDialogueMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusRequestMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.VillageChartMessage;
import com.mojang.brigadier.CommandDispatcher;
import host.ExampleHost;
import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** The rules the jobs rest on, through the mod as the example host loads it. */
class RulesTest {
    /**
     * This is the key of the mod's compound in a villager's persistent data; under it the tests
     * touch the player ties, Links, Preferences and Growth.
     */
    private static final String ROOT = "VillageRelationships";

    private static ExampleHost host(int villagers) {
        ExampleHost host = new ExampleHost();
        host.run("key 256");
        for (int i = 0; i < villagers; i++) {
            // Villager i stands at x = 2i − n on row z 3, so four villagers stand at −4, −2, 0 and
            // 2.
            host.run("villager farmer " + (2 * i - villagers) + " 3");
        }
        return host;
    }

    /** The villager's saved ties with the player, as a saved world would hold them. */
    private static void setTies(ExampleHost host, Villager villager, int points, boolean married) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        // A fresh tag holding only Points and Married replaces the player's whole entry, which is
        // keyed by the string of the player's m_20148_.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Points", points);
        tag.m_128379_("Married", married);
        root.m_128365_(host.player.m_20148_().toString(), tag);
        villager.getPersistentData().m_128365_(ROOT, root);
    }

    private static RelationshipStatusMessage send(ExampleHost host, Object message) {
        // The request and the reply both travel during sees, so latest() is read after the round
        // trip.
        RelationshipNetwork.sendToServer(message);
        host.sees();
        return RelationshipClientData.latest();
    }

    private static RelationshipStatusMessage status(ExampleHost host) {
        return send(host, new RelationshipStatusRequestMessage());
    }

    private static int gain(ExampleHost host, Villager villager, int before, String answer) {
        setTies(host, villager, before, false);
        // The gain is the points after less the points before, so the limits tested below can make
        // it smaller than the answer's value.
        return send(host, new RelationshipActionMessage(answer)).points() - before;
    }

    @Test
    void stagesProgressAndPointLimits() {
        ExampleHost host = host(4);
        List<String> genders = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            Villager villager = host.villagers().get(i);
            host.run("interact " + i);
            setTies(host, villager, 300, false);
            RelationshipStatusMessage status = status(host);
            genders.add(status.gender());
            // At 300 points the stage is Girlfriend for a female villager and Boyfriend for a male
            // one.
            assertEquals(status.gender().equals("Female") ? "Girlfriend" : "Boyfriend", status.stage());
        }
        assertTrue(genders.contains("Female") && genders.contains("Male"), genders::toString);
        Villager villager = host.villagers().get(3);
        // Each pair of values straddles a threshold: 50 reaches Acquaintance, 120 reaches Friend
        // and 220 reaches Best Friend, while 299 is still Best Friend.
        int[] points = {49, 50, 119, 120, 219, 220, 299};
        String[] stages = {"Stranger", "Acquaintance", "Acquaintance", "Friend", "Friend", "Best Friend", "Best Friend"};
        for (int i = 0; i < points.length; i++) {
            setTies(host, villager, points[i], false);
            assertEquals(stages[i], status(host).stage(), "at " + points[i]);
        }
        setTies(host, villager, 10, true);
        // Married overrides the points, even at 10.
        assertEquals("Married", status(host).stage());
        setTies(host, villager, 85, false);
        // Progress is measured within the stage. 85 is 35 of the 70 points from 50 to 120, so it
        // shows 50 percent; 450 is past the last step and shows 100.
        assertEquals(50, status(host).progressPercent());
        setTies(host, villager, 450, false);
        assertEquals(100, status(host).progressPercent());
        // A small chat answer worth 6, given at 515, stops at 520; given at −20, it ends at 0
        // rather than −14.
        assertEquals(520, gain(host, villager, 515, "answer:chat:small") + 515);
        assertEquals(0, gain(host, villager, -20, "answer:chat:small") - 20);
    }

    @Test
    void answersAddTheirTierAndTopicPoints() {
        ExampleHost host = host(1);
        host.run("interact 0");
        Villager villager = host.villagers().get(0);
        // From zero points, compliments give 8, 11 and 14 by tier.
        assertEquals(List.of(8, 11, 14), List.of(gain(host, villager, 0, "answer:compliment:small"),
                gain(host, villager, 0, "answer:compliment:good"), gain(host, villager, 0, "answer:compliment:great")));
        // Reaching Acquaintance at 50 adds 3 to a good gossip answer and 6 to a small deep talk
        // answer.
        assertEquals(8, gain(host, villager, 49, "answer:gossip:good"));
        assertEquals(11, gain(host, villager, 50, "answer:gossip:good"));
        assertEquals(4, gain(host, villager, 49, "answer:deep_talk:small"));
        assertEquals(10, gain(host, villager, 50, "answer:deep_talk:small"));

        // Below Friend at 120, bold flirting gives 3 for great and 1 for good, each with a
        // too-soon warning, and 1 for small without a warning; at 120, great gives 18.
        assertEquals(3, gain(host, villager, 119, "answer:flirt_bold:great"));
        assertEquals("That was a little too soon. Relationship +3", RelationshipClientData.latest().message());
        assertEquals(1, gain(host, villager, 119, "answer:flirt_bold:good"));
        assertEquals("That was a little too soon. Relationship +1", RelationshipClientData.latest().message());
        assertEquals(1, gain(host, villager, 119, "answer:flirt_bold:small"));
        assertEquals("Relationship +1", RelationshipClientData.latest().message());
        assertEquals(18, gain(host, villager, 120, "answer:flirt_bold:great"));
        // Romantic flirting is held back the same way until Best Friend at 220, where great gives
        // 20; married at 0 points, it gives 22.
        assertEquals(3, gain(host, villager, 219, "answer:flirt_romantic:great"));
        assertEquals(20, gain(host, villager, 220, "answer:flirt_romantic:great"));
        setTies(host, villager, 0, true);
        assertEquals("Relationship +22", send(host, new RelationshipActionMessage("answer:flirt_romantic:great")).message());

        // An answer with no tier part is refused as no longer available.
        assertEquals("That dialogue choice is no longer available.", send(host, new RelationshipActionMessage("answer:chat")).message());
    }

    @Test
    void giftsByKindAndCreativeKeepsTheStack() {
        ExampleHost host = host(8);
        int index = 0;
        String favorite = "";
        // The search needs one of the eight villagers to favour one of the four rare gifts, and it
        // stops on the first such villager.
        for (; index < 8; index++) {
            host.run("interact " + index);
            favorite = status(host).favoriteGift();
            if (List.of("diamond", "emerald", "gold ingot", "golden apple").contains(favorite)) {
                break;
            }
        }
        Villager villager = host.villagers().get(index);
        String rare = favorite.equals("diamond") ? "emerald" : "diamond";
        // Values from zero points are: the favourite 55, the other rare gift 45, flowers 30, cake
        // and cookie 18, and the chart 10. Spaces in the favourite become underscores to form its
        // item name.
        Map<String, Integer> worth = Map.of(favorite.replace(' ', '_'), 55, rare, 45, "poppy", 30, "rose_bush", 30, "cake", 18, "cookie", 18, "village_chart", 10);
        for (Map.Entry<String, Integer> gift : worth.entrySet()) {
            host.run("hold " + gift.getKey() + " 1");
            setTies(host, villager, 0, false);
            assertEquals(gift.getValue(), send(host, new RelationshipActionMessage("gift")).points(), gift.getKey());
            // Each gift takes the single item held, which leaves the hand empty.
            assertTrue(host.player.m_21120_(InteractionHand.MAIN_HAND).m_41619_());
        }
        host.run("creative on");
        host.run("hold cake 2");
        send(host, new RelationshipActionMessage("gift"));
        // In creative mode the gift leaves both cakes in hand.
        assertEquals(2, host.player.m_21120_(InteractionHand.MAIN_HAND).getCount());
    }

    @Test
    void marriageAndChildRefusals() {
        ExampleHost host = host(2);
        host.run("interact 1");
        // A child is refused before marriage.
        assertEquals("Marriage is required before having a child.", send(host, new RelationshipActionMessage("child")).message());
        setTies(host, host.villagers().get(1), 300, false);
        assertTrue(send(host, new RelationshipActionMessage("marry")).message().endsWith("accepted your proposal."));
        // Marrying at 300 points adds 120, for 420.
        assertEquals(420, RelationshipClientData.latest().points());
        assertEquals("You are already married.", send(host, new RelationshipActionMessage("marry")).message());
        assertEquals("A villager child has joined your family.", send(host, new RelationshipActionMessage("child")).message());
        assertEquals("You already have a child with this villager.", send(host, new RelationshipActionMessage("child")).message());
        // The two farmers plus the child make three villagers.
        assertEquals(3, host.villagers().size());
    }

    @Test
    void introTimingAndTheOffHand() {
        ExampleHost host = host(2);
        // The first interaction shows the intro, and after 60 ticks the next one trades. One tick
        // later the intro is back for that villager, and the next interactions, with the other
        // villager and back, show it too.
        assertTrue(host.run("interact 0").contains("Click to respond"));
        host.run("tick 60");
        assertTrue(host.run("interact 0").contains("screen: MerchantScreen"));
        host.run("tick 1");
        assertTrue(host.run("interact 0").contains("Click to respond"));
        assertTrue(host.run("interact 1").contains("Click to respond"));
        assertTrue(host.run("interact 0").contains("Click to respond"));

        host.run("key 256");
        Villager other = host.villagers().get(1);
        // An off-hand interaction is not cancelled and opens nothing. Yet the status that follows
        // names the second villager, although the last main-hand interaction was with the first.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(host.player, InteractionHand.OFF_HAND, other)));
        assertTrue(host.sees().contains("no screen"));
        assertEquals(other.m_5446_().getString(), status(host).villagerName());
    }

    @Test
    void actionsNeedARememberedVillagerWithinTenBlocks() {
        ExampleHost host = host(0);
        // With no villager remembered, a chat action asks for a trade screen first, while an
        // answer reports the villager too far away.
        assertEquals("Open a villager trade screen first.", send(host, new RelationshipActionMessage("chat")).message());
        assertEquals("The villager is too far away now.", send(host, new RelationshipActionMessage("answer:chat:good")).message());
        host.run("villager farmer 9 0");
        host.run("interact 0");
        // The villager stands at x 9.5 and z 0.5. From −0.49 the gap is 9.99 and the status comes
        // back; from −0.5 it is exactly 10 and actions are refused.
        host.run("tp -0.49 65 0.5");
        assertEquals("What would you like to do?", status(host).message());
        host.run("tp -0.5 65 0.5");
        // Out of range, a gift gets "Open a villager trade screen first." while an answer gets the
        // distance message.
        assertEquals("Open a villager trade screen first.", send(host, new RelationshipActionMessage("gift")).message());
        assertEquals("The villager is too far away now.", send(host, new RelationshipActionMessage("answer:chat:good")).message());
    }

    @Test
    void namesAndPreferencesKeep() {
        ExampleHost host = host(1);
        // Names are trimmed and cut to 24 characters, and a blank name falls back to the account
        // name Steve.
        Map<String, String> names = Map.of("  Ann  ", "Ann", "x".repeat(30), "x".repeat(24), "   ", "Steve");
        names.forEach((sent, stored) -> {
            send(host, new PlayerNameMessage(sent));
            assertEquals(stored, host.player.getPersistentData().m_128461_("VillageRelationshipsPlayerName"));
        });
        host.run("interact 0");
        RelationshipStatusMessage first = status(host);
        Villager villager = host.villagers().get(0);
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        // The Preferences tag is emptied. After the chart is used, the status still gives the same
        // name, gender, likes, dislikes and favourite gift, and the entity's name matches too.
        root.m_128365_("Preferences", new CompoundTag());
        host.run("hold village_chart");
        host.run("use");
        RelationshipStatusMessage again = status(host);
        assertEquals(List.of(first.villagerName(), first.gender(), first.likes(), first.dislikes(), first.favoriteGift()),
                List.of(again.villagerName(), again.gender(), again.likes(), again.dislikes(), again.favoriteGift()));
        assertEquals(first.villagerName(), villager.m_5446_().getString());
    }

    @Test
    void messagesRefuseStringsPastTheirLimits() {
        String s48 = "n".repeat(48);
        // Each case is one character past its field's limit. The limits are: player names, stages,
        // relation labels and the dialogue's last field 32; names, roles, ids and the chart's
        // likes and dislikes 48; genders 16; dialogue text 384; actions and the status's likes,
        // dislikes and gifts 64; the growth summary 240.
        List<Consumer<FriendlyByteBuf>> tooLong = List.of(
                b -> PlayerNameMessage.encode(new PlayerNameMessage("x".repeat(33)), b),
                b -> RelationshipActionMessage.encode(new RelationshipActionMessage("x".repeat(65)), b),
                b -> RelationshipDialogueMessage.encode(new RelationshipDialogueMessage(s48 + "x", "g", "s", "d", "m"), b),
                b -> RelationshipDialogueMessage.encode(new RelationshipDialogueMessage("n", "g".repeat(17), "s", "d", "m"), b),
                b -> RelationshipDialogueMessage.encode(new RelationshipDialogueMessage("n", "g", "s".repeat(33), "d", "m"), b),
                b -> RelationshipDialogueMessage.encode(new RelationshipDialogueMessage("n", "g", "s", "d".repeat(385), "m"), b),
                b -> RelationshipDialogueMessage.encode(new RelationshipDialogueMessage("n", "g", "s", "d", "m".repeat(33)), b),
                b -> RelationshipStatusMessage.encode(status(s48 + "x", "g", "r", "l", "d", "f"), b),
                b -> RelationshipStatusMessage.encode(status("n", "g".repeat(17), "r", "l", "d", "f"), b),
                b -> RelationshipStatusMessage.encode(status("n", "g", s48 + "x", "l", "d", "f"), b),
                b -> RelationshipStatusMessage.encode(status("n", "g", "r", "l".repeat(65), "d", "f"), b),
                b -> RelationshipStatusMessage.encode(status("n", "g", "r", "l", "d".repeat(65), "f"), b),
                b -> RelationshipStatusMessage.encode(status("n", "g", "r", "l", "d", "f".repeat(65)), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry(s48 + "x", "n", "g", "r", "l", "d", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", s48 + "x", "g", "r", "l", "d", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", "n", "g".repeat(17), "r", "l", "d", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", "n", "g", s48 + "x", "l", "d", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", "n", "g", "r", s48 + "x", "d", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", "n", "g", "r", "l", s48 + "x", "s", 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(new VillageChartMessage.VillagerEntry("i", "n", "g", "r", "l", "d", "s".repeat(33), 0), null, ""), b),
                b -> VillageChartMessage.encode(chart(null, new VillageChartMessage.RelationEntry(s48 + "x", "t", "l", 0), ""), b),
                b -> VillageChartMessage.encode(chart(null, new VillageChartMessage.RelationEntry("f", s48 + "x", "l", 0), ""), b),
                b -> VillageChartMessage.encode(chart(null, new VillageChartMessage.RelationEntry("f", "t", "l".repeat(33), 0), ""), b),
                b -> VillageChartMessage.encode(chart(null, null, "g".repeat(241)), b));
        for (int i = 0; i < tooLong.size(); i++) {
            Consumer<FriendlyByteBuf> encode = tooLong.get(i);
            // Any RuntimeException counts, and the case index names the entry that failed.
            assertThrows(RuntimeException.class, () -> encode.accept(new FriendlyByteBuf(Unpooled.buffer())), "case " + i);
        }
        // A status stage may have 64 characters and a message 256; one more in either fails
        // somewhere in the encode and decode round trip.
        RelationshipStatusMessage fits = new RelationshipStatusMessage(1, "s".repeat(64), 0, "m".repeat(256), false, false, "n", "g", "r", "l", "d", "f");
        assertEquals(fits, decode(fits));
        assertThrows(RuntimeException.class, () -> decode(new RelationshipStatusMessage(1, "s".repeat(65), 0, "m", false, false, "n", "g", "r", "l", "d", "f")));
        assertThrows(RuntimeException.class, () -> decode(new RelationshipStatusMessage(1, "s", 0, "m".repeat(257), false, false, "n", "g", "r", "l", "d", "f")));
    }

    /**
     * This builds a status whose last six fields come from the arguments, with short fixed values
     * elsewhere.
     */
    private static RelationshipStatusMessage status(String name, String gender, String role, String likes, String dislikes, String gift) {
        return new RelationshipStatusMessage(0, "s", 0, "m", false, false, name, gender, role, likes, dislikes, gift);
    }

    /**
     * A null here stands for an empty list of villagers or relations.
     */
    private static VillageChartMessage chart(VillageChartMessage.VillagerEntry villager, VillageChartMessage.RelationEntry relation, String summary) {
        return new VillageChartMessage(villager == null ? List.of() : List.of(villager), relation == null ? List.of() : List.of(relation), summary);
    }

    /**
     * The message is encoded into a fresh buffer and decoded from it, so a limit enforced on
     * either side makes this throw.
     */
    private static RelationshipStatusMessage decode(RelationshipStatusMessage message) {
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        RelationshipStatusMessage.encode(message, buffer);
        return RelationshipStatusMessage.decode(buffer);
    }

    @Test
    void chartRelationsLabelsAndScrolling() {
        ExampleHost lone = host(1);
        lone.run("hold village_chart");
        // A single villager gets a hint instead of relations.
        assertTrue(lone.run("use").contains("text: Use the chart near multiple villagers to reveal their social links."));
        ExampleHost host = host(4);
        host.run("hold village_chart");
        String chart = host.run("use");
        String end = host.run("scroll 400 200 -100");
        // Four villagers make six pairs: the first view shows part of them and the view after
        // scrolling down shows the rest, each counted once.
        assertEquals(6, (chart + end).lines().filter(line -> line.contains(" -> ")).distinct().count(), chart + end);
        // Using the chart again gives the same view.
        assertEquals(chart, host.run("use"));
        List<Villager> byName = new ArrayList<>(host.villagers());
        byName.sort(Comparator.comparing(villager -> villager.m_5446_().getString()));
        Villager a = byName.get(0);
        Villager b = byName.get(1);
        // A pair's value is stored under Links in both villagers, keyed by the other's m_20148_
        // string, and the two copies agree; emptying the first villager's Links still leaves the
        // chart unchanged.
        int cached = a.getPersistentData().m_128469_(ROOT).m_128469_("Links").m_128451_(b.m_20148_().toString());
        assertEquals(cached, b.getPersistentData().m_128469_(ROOT).m_128469_("Links").m_128451_(a.m_20148_().toString()));
        a.getPersistentData().m_128469_(ROOT).m_128365_("Links", new CompoundTag());
        assertEquals(chart, host.run("use"));

        // Each pair of values straddles a label boundary: Crush from 85, Very Close 70 to 84,
        // Friends 40 to 69, Friendly 15 to 39, Neutral −14 to 14, Tense −44 to −15, and Rivals at
        // −45 and below.
        int[] points = {85, 84, 70, 69, 40, 39, 15, 14, -14, -15, -44, -45};
        String[] labels = {"Crush", "Very Close", "Very Close", "Friends", "Friends", "Friendly", "Friendly", "Neutral", "Neutral", "Tense", "Tense", "Rivals"};
        for (int i = 0; i < points.length; i++) {
            a.getPersistentData().m_128469_(ROOT).m_128469_("Links").m_128405_(b.m_20148_().toString(), points[i]);
            assertTrue(host.run("use").contains("text: " + labels[i] + " (" + points[i] + ")\n"), labels[i]);
        }

        // Four villagers give 240 px of rows, so the list stops 80 px down: the second one's name is
        // hidden there and its job line shows.
        String top = host.run("use");
        // A large scroll reaches the end, a further step changes nothing, and scrolling back up
        // returns the top view.
        host.run("scroll 150 200 -100");
        String bottom = host.run("scroll 150 200 -1");
        assertFalse(bottom.contains("text: " + byName.get(1).m_5446_().getString() + " ("), bottom);
        assertEquals(3, bottom.lines().filter(line -> line.equals("  text: Farmer | Stranger 0")).count(), bottom);
        assertEquals(bottom, host.run("scroll 150 200 -1"));
        host.run("scroll 150 200 100");
        assertEquals(top, host.run("scroll 150 200 1"));
    }

    @Test
    void villageGrowthRules() {
        ExampleHost host = host(2);
        host.run("cmd villagerelationships buildspeed 2");
        // With only two villagers, the 1200 ticks counting the constructor's build nothing
        // anywhere in the area.
        host.run("tick 1199");
        assertTrue(host.run("blocks -40 50 -40 40 80 40").contains("no blocks"));
        // The water sits on the line where the wall later runs, and the third villager brings the
        // population to three.
        host.level.m_46597_(new BlockPos(10, 64, -17), Blocks.WATER.m_49966_());
        host.run("villager farmer 0 6");
        host.run("tick 1200");
        int paths = host.level.changedBlocks().size();
        assertTrue(host.run("cmd villagerelationships buildstatus").contains("market paths started"));
        host.run("tick 1200");
        // At speed 2, one run of walls changes 48 blocks.
        assertEquals(48, host.level.changedBlocks().size() - paths);
        assertTrue(host.run("cmd villagerelationships buildstatus").contains("building stone walls"));
        host.run("cmd villagerelationships buildspeed 12");
        // At speed 12, the remaining walls finish within two runs.
        host.run("tick 2400");
        String done = host.run("cmd villagerelationships buildstatus");
        assertTrue(done.contains("last stone walls") && !done.contains("growth: building"), done);
        // The centre is the villagers' average, 0, 65, 4, and the wall radius 18 + 3.
        assertTrue(host.run("blocks -2 65 -17 2 70 -17").contains("no blocks"));
        // On the wall line at z −17, x −2 to 2 stays open and x 10, where the water was, is
        // skipped, while x 3 holds three blocks of f_50222_.
        assertTrue(host.run("blocks 3 65 -17 3 70 -17").contains("f_50222_: 3\n"));
        assertTrue(host.run("blocks 10 65 -17 10 70 -17").contains("no blocks"));
        // Large homes follow on ground clear of those walls, both houses of them, then the library
        // over the road's end, with the homes' residents in the village.
        for (int run = 0; run < 24 && !done.contains("last library"); run++) {
            done = runGrowth(host);
        }
        assertEquals(5, host.villagers().size(), done);
        assertTrue(done.contains("library construction underway"), done);
    }

    @Test
    void aNewcomerWhoseUuidSortsFirstLeavesGrowthWithItsHolder() {
        ExampleHost host = host(3);
        host.run("cmd villagerelationships buildspeed 1");
        // The homes stage starts first. Farmers are then added at x 4 until the newest one has the
        // lowest UUID string, and the next run must report the same building and site, compared up
        // to " | step".
        String homes = grow(host, 2);
        Comparator<Villager> byUuid = Comparator.comparing(villager -> villager.m_20148_().toString());
        do {
            host.run("villager farmer 4 " + host.villagers().size());
        } while (host.villagers().stream().min(byUuid).get() != host.villagers().get(host.villagers().size() - 1));
        assertTrue(runGrowth(host).startsWith(homes.substring(0, homes.indexOf(" | step"))), homes);
    }

    @Test
    void aSiteWhoseMarginMeetsABlockTheVillageMayNotClearIsPassedOver() {
        ExampleHost host = host(5);
        // The block at 22, 65, 10 lies in the margin of a site at 16, 64, 10, so that site must
        // not be chosen, and growth must still reach the library elsewhere.
        host.level.m_46597_(new BlockPos(22, 65, 10), Blocks.f_50222_.m_49966_());
        host.run("cmd villagerelationships buildspeed 12");
        String status = grow(host, 3);
        assertFalse(status.contains(" at 16,64,10 "), status);
        for (int run = 0; run < 12 && !status.contains("last library"); run++) {
            status = runGrowth(host);
        }
        assertTrue(status.contains("library construction underway"), status);
    }

    @Test
    void groundRisingAboveTheFloorIsDugOut() {
        ExampleHost host = host(5);
        // f_50440_ is set at y 65 on every third block of the area, raising the ground at many
        // sites; growth must still reach the library.
        for (int x = -27; x <= 60; x += 3) {
            for (int z = -33; z <= 54; z += 3) {
                host.level.m_46597_(new BlockPos(x, 65, z), Blocks.f_50440_.m_49966_());
            }
        }
        host.run("cmd villagerelationships buildspeed 12");
        String status = grow(host, 3);
        for (int run = 0; run < 12 && !status.contains("last library"); run++) {
            status = runGrowth(host);
        }
        assertTrue(status.contains("library construction underway"), status);
    }

    /** Saves the village at the given stage with nothing in progress, then runs growth once. */
    private static String grow(ExampleHost host, int stage) {
        // Every villager gets the same Growth tag, centred at 0, 65, 0 with no active building, so
        // the run starts cleanly at the given stage.
        for (Villager villager : host.villagers()) {
            CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
            CompoundTag growth = new CompoundTag();
            growth.m_128405_("CenterX", 0);
            growth.m_128405_("CenterY", 65);
            growth.m_128405_("CenterZ", 0);
            growth.m_128405_("Stage", stage);
            growth.m_128359_("ActiveBuilding", "none");
            root.m_128365_("Growth", growth);
            villager.getPersistentData().m_128365_(ROOT, root);
        }
        return runGrowth(host);
    }

    private static String runGrowth(ExampleHost host) {
        // This ticks to the next multiple of 1200 of m_46467_: from 2500 that is 1100 ticks, and
        // from an exact multiple it is a full 1200.
        host.run("tick " + (1200 - host.level.m_46467_() % 1200));
        return host.run("cmd villagerelationships buildstatus");
    }

    @Test
    void targetStageFollowsPopulationInStageOrder() {
        ExampleHost host = host(2);
        host.run("cmd villagerelationships buildspeed 1");
        // Population thresholds[i] unlocks buildings[i], which grow reaches as stage i + 2: three
        // villagers for large homes at stage 2, up to seventeen for the market quarter at stage 8.
        int[] thresholds = {3, 5, 7, 10, 13, 15, 17};
        String[] buildings = {"large homes", "library", "tavern", "town hall", "outer hamlet", "far homes", "market quarter"};
        for (int i = 0; i < thresholds.length; i++) {
            // Farmers are added on row z 3, at x = count − 8, until one short of the threshold.
            // There the stage builds nothing (the first threshold skips this check), and one more
            // villager starts the building.
            while (host.villagers().size() < thresholds[i] - 1) {
                host.run("villager farmer " + (host.villagers().size() - 8) + " 3");
            }
            if (thresholds[i] > 3) {
                assertFalse(grow(host, i + 2).contains("growth: building"), "at " + (thresholds[i] - 1));
            }
            host.run("villager farmer " + (host.villagers().size() - 8) + " 3");
            assertTrue(grow(host, i + 2).contains("growth: building " + buildings[i] + " at"), buildings[i]);
        }
        // With all seventeen villagers, stage 2 still builds large homes, and the next run keeps
        // building them.
        assertTrue(grow(host, 2).contains("growth: building large homes at"));
        assertTrue(runGrowth(host).contains("growth: building large homes at"));
    }

    @Test
    void homesAvoidWaterAndBringResidents() {
        ExampleHost host = host(3);
        // Water fills y 64 over x 4 to 20 and z −27 to 3.
        for (int x = 4; x <= 20; x++) {
            for (int z = -27; z <= 3; z++) {
                host.level.m_46597_(new BlockPos(x, 64, z), Blocks.WATER.m_49966_());
            }
        }
        host.run("cmd villagerelationships buildspeed 12");
        String status = grow(host, 2);
        // The site is parsed from the status text between " at " and " | step", as x,y,z.
        String[] site = status.substring(status.indexOf(" at ") + 4, status.indexOf(" | step")).split(",");
        int siteX = Integer.parseInt(site[0]);
        int siteZ = Integer.parseInt(site[2]);
        // The check covers 13 by 27 columns: x ±6 and z from −21 to +5 around the site.
        for (int x = siteX - 6; x <= siteX + 6; x++) {
            for (int z = siteZ - 21; z <= siteZ + 5; z++) {
                assertTrue(host.level.m_6425_(new BlockPos(x, 64, z)).m_76178_(), x + "," + z);
            }
        }
        // Growth runs until residents arrive, at most 12 times; the homes add two, for five
        // villagers.
        for (int run = 0; run < 12 && host.villagers().size() == 3; run++) {
            status = runGrowth(host);
        }
        assertEquals(5, host.villagers().size(), status);
        // The residents stand on the ground, not on a roof.
        assertTrue(host.villagers().stream().allMatch(villager -> villager.m_20183_().m_123342_() == 65), host.run("villagers"));
        String roof = host.run("blocks " + (siteX - 7) + " 69 " + (siteZ - 21) + " " + (siteX + 7) + " 69 " + (siteZ + 6));
        // The roof layer, at y 69 over the site plus a margin, holds 143 and 195 of its two
        // blocks.
        assertTrue(roof.contains("f_50398_: 143\nf_50399_: 195\n"), roof);
        // The speed goes back to x1 before the test ends.
        host.run("cmd villagerelationships buildspeed 1");
    }

    @Test
    void buildStatusWithNoVillagerNearbyReturnsZero() throws Exception {
        ExampleHost host = host(0);
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // A separate dispatcher exposes the command's return value: 0 with no villager nearby, and
        // 1 once one stands at 2, 2.
        assertEquals(0, dispatcher.execute("villagerelationships buildstatus", new CommandSourceStack(host.player)));
        assertTrue(host.sees().contains("chat: No active village construction was found nearby."));
        host.run("villager farmer 2 2");
        assertEquals(1, dispatcher.execute("villagerelationships buildstatus", new CommandSourceStack(host.player)));
    }

    @Test
    void screensNameBoxRevealAndAnswers() {
        ExampleHost host = new ExampleHost();
        // Typing 30 characters shows 24 followed by _, so the box holds at most 24.
        assertTrue(host.run("type " + "x".repeat(30)).contains("text: " + "x".repeat(24) + "_\n"));
        host.run("key 256");
        host.run("villager farmer 2 2");
        host.run("interact 0");
        RelationshipDialogueMessage intro = new RelationshipDialogueMessage("Ada", "Female", "Friend", "Hello.", "intro");
        // A click at 320, 180, key 257 and key 32 each reveal the intro's buttons, while a click
        // at 5, 5 and key 65 do not.
        for (String reveal : List.of("clickat 320 180", "key 257", "key 32")) {
            RelationshipNetwork.sendDialogueToPlayer(host.player, intro);
            assertFalse(host.sees().contains("button: "));
            assertFalse(host.run("clickat 5 5").contains("button: "));
            assertFalse(host.run("key 65").contains("button: "));
            assertTrue(host.run(reveal).contains("button: Open Trades"), reveal);
        }
        // These are the gains from zero points by answer tier; both kinds of flirt give 1, 1 and 3
        // while the villager is a Stranger.
        Map<String, List<Integer>> gains = Map.of("chat", List.of(6, 9, 12), "ask_day", List.of(7, 10, 13), "joke", List.of(6, 9, 12),
                "gossip", List.of(5, 8, 11), "deep_talk", List.of(4, 7, 10), "compliment", List.of(8, 11, 14),
                "flirt_soft", List.of(7, 10, 13), "flirt_bold", List.of(1, 1, 3), "flirt_romantic", List.of(1, 1, 3));
        Villager villager = host.villagers().get(0);
        gains.forEach((topic, expected) -> {
            List<Integer> got = new ArrayList<>();
            for (int tier = 0; tier < 3; tier++) {
                RelationshipNetwork.sendDialogueToPlayer(host.player, new RelationshipDialogueMessage("Ada", "Female", "Friend", "Well?", "choice:" + topic));
                // The first, second and third buttons, in widget order, give the rising gains
                // listed above.
                List<String> buttons = host.sees().lines().filter(line -> line.startsWith("  button: ")).map(line -> line.substring(10)).toList();
                assertEquals(3, buttons.size(), topic);
                // Ties are reset to zero before each answer, so every gain is measured from zero.
                setTies(host, villager, 0, false);
                host.run("click " + buttons.get(tier));
                got.add(RelationshipClientData.latest().points());
            }
            assertEquals(expected, got, topic);
        });
    }
}
