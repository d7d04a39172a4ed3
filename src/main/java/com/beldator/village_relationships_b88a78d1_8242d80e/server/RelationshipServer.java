/*
 * Runs the server side of a villager relationship and village growth feature. Interaction, tick
 * and command events enter through the subscribed handlers, and client actions arrive as strings
 * through handleAction; both resolve their target through the villager UUID remembered in the
 * player's persistent data. Every villager keeps a VillageRelationships compound holding
 * per-player relationship tags, a lazily generated identity and preferences, cached links to other
 * villagers and, on one anchor villager, the saved growth state. Growth runs on a fixed tick
 * interval for each player: it picks or resumes a building, rebuilds that building's job list from
 * the live world, and carries out jobs up to a block budget scaled by the static
 * buildingSpeedMultiplier. Results are sent back through RelationshipNetwork as status, dialogue
 * and chart messages.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.server;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipDialogueMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.VillageChartMessage;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class RelationshipServer {
    /**
     * Key in the player's persistent data holding the UUID of the villager last interacted with.
     * findVillager reads it, so every later action, answer and status update targets this villager
     * until another one is clicked.
     */
    private static final String LAST_VILLAGER = "VillageRelationshipsLastVillager";
    /**
     * This key and the next record which villager last showed the intro dialogue and at what level
     * time, so shouldSpeakBeforeTrading can let a quick second click through to the normal
     * interaction.
     */
    private static final String LAST_DIALOGUE_VILLAGER = "VillageRelationshipsLastDialogueVillager";
    private static final String LAST_DIALOGUE_TIME = "VillageRelationshipsLastDialogueTime";
    /**
     * Key for the name substituted into %player%; setPreferredPlayerName trims it and keeps at
     * most 24 characters.
     */
    private static final String PLAYER_NAME = "VillageRelationshipsPlayerName";
    /**
     * Compound on each villager that holds every tag this code writes. Per-player relationship
     * tags sit directly under it, keyed by the player's UUID string, next to the fixed Identity,
     * Preferences, Links and Growth sub-compounds.
     */
    private static final String ROOT = "VillageRelationships";
    private static final String IDENTITY = "Identity";
    private static final String PREFERENCES = "Preferences";
    private static final String LINKS = "Links";
    private static final String GROWTH = "Growth";
    /**
     * Window for skipping the intro. Example: an intro shown at time 1000 lets a click on the same
     * villager at 1060 through, since 1060 - 1000 = 60 is not above 60, while a click at 1061
     * shows the intro again.
     */
    private static final long DIALOGUE_GRACE_TICKS = 60L;
    /**
     * Upper bound applied by addPoints, which also floors points at 0. The stage thresholds stop
     * at 300 and progress measures the top stage up to 400, so points from 400 to 520 show a full
     * bar.
     */
    private static final int MAX_POINTS = 520;
    /**
     * Half the size of the search box used by the chart and by the build status command; the
     * growth search uses the larger radius below, so the status view can see fewer villagers than
     * growth does.
     */
    private static final double CHART_RADIUS = 48.0D;
    private static final double GROWTH_RADIUS = 96.0D;
    /**
     * Growth runs only when the level time is an exact multiple of this value.
     */
    private static final int GROWTH_TICK_INTERVAL = 1200;
    /**
     * The per-run budget is this times buildingSpeedMultiplier, so 24 at x1 and 288 at x12. Jobs
     * that change nothing do not use any of it.
     */
    private static final int BASE_GROWTH_BLOCKS_PER_TICK = 24;
    private static final int MAX_BUILD_SPEED_MULTIPLIER = 12;
    /**
     * Sentinel stored in the ActiveBuilding and LastRecognizedBuilding tags; blank strings read
     * back from a tag are turned into it.
     */
    private static final String NO_ACTIVE_BUILDING = "none";
    /**
     * Held only in this static field, shared by every level. The buildspeed command sets it, and
     * growVillageNear, growthSummary and the status texts read it.
     */
    private static int buildingSpeedMultiplier = 1;

    /**
     * Items that giftBoost rates at 45 points unless the stack is also the villager's favourite,
     * which takes precedence at 55.
     */
    private static final Set<Item> RARE_GIFTS = Set.of(Items.f_42415_, Items.f_42616_, Items.f_42418_, Items.f_42417_, Items.f_42437_, Items.f_42436_);

    /**
     * Intro lines for the lowest tier; dialogueFor picks one of these six arrays by married flag
     * and points, and personalize fills %player%.
     */
    private static final String[] STRANGER_DIALOGUE = {
            "Oh. Hello there, %player%.",
            "Do you need something?",
            "I do not think we have met.",
            "New faces make the market interesting.",
            "Careful around the crops, please.",
            "I am listening, but only for a moment.",
            "The village has been busy today.",
            "Hmm. You seem harmless enough.",
            "If you want trust, start with kindness.",
            "Most travelers only ask about prices.",
            "A polite greeting goes a long way.",
            "I remember faces better than names."
    };

    private static final String[] ACQUAINTANCE_DIALOGUE = {
            "Good to see you again, %player%.",
            "You came back. That is nice.",
            "The village feels friendlier with familiar faces.",
            "I saved a little gossip for you.",
            "You have been kind enough so far.",
            "The day is easier with decent company.",
            "I wondered when you would stop by.",
            "You are becoming known around here.",
            "A small visit can brighten the market.",
            "I trust you more than most travelers.",
            "Do you have a story from the road?",
            "Stay a while if you are not rushing."
    };

    private static final String[] FRIEND_DIALOGUE = {
            "There is my favorite visitor, %player%.",
            "I was hoping you would come by.",
            "The village feels safer when you are near.",
            "I told the others you are good company.",
            "You always make the day less ordinary.",
            "I kept an eye out for you today.",
            "Friends are worth more than emeralds.",
            "I am glad the path brought you here.",
            "You have a way of making me smile.",
            "Pull up a chair if you have time.",
            "The market can wait a moment for a friend.",
            "I like hearing what you think."
    };

    private static final String[] BEST_FRIEND_DIALOGUE = {
            "I can tell it is you by your footsteps, %player%.",
            "Everything is better when you visit.",
            "I saved my best news for you.",
            "No trade is as valuable as this friendship.",
            "You know this village like family now.",
            "I trust you with more than my emeralds.",
            "If trouble comes, I hope we face it together.",
            "You always know how to lift my mood.",
            "The others ask why I smile when you arrive.",
            "I was just thinking about you.",
            "Stay close today. I like having you nearby.",
            "You understand me better than most."
    };

    private static final String[] PARTNER_DIALOGUE = {
            "My heart jumps when you visit, %player%.",
            "I hoped you would find me today.",
            "The village is loud, but you make it peaceful.",
            "Every emerald in the world seems dull next to you.",
            "I have been waiting for your smile.",
            "Do you know how happy you make me?",
            "I was saving this moment for you.",
            "Even a busy market feels romantic with you here.",
            "Stay with me a little longer.",
            "I keep thinking about our future.",
            "Your visits are the best part of my day.",
            "If you proposed, I would listen very carefully."
    };

    private static final String[] MARRIED_DIALOGUE = {
            "Welcome back, %player%, my love.",
            "Home feels complete when you return.",
            "I missed you more than I expected.",
            "Our family is lucky to have you.",
            "Come here before the trades distract us.",
            "I still smile every time I see you.",
            "The village can wait. I want to hear about your day.",
            "I am proud of the life we are building.",
            "Be careful out there. I need you safe.",
            "I saved the warmest greeting for you.",
            "No market price could measure what you mean to me.",
            "Let us make today a good one together."
    };

    private static final String[] CASUAL_CHAT_RESPONSES = {
            "They talk about village news and seem happy you listened.",
            "You share a calm chat about the market. The mood improves.",
            "They tell you a small story from the village square.",
            "You ask a few easy questions and the conversation feels natural.",
            "They relax as the conversation turns warm and familiar.",
            "The two of you trade small stories until they laugh softly.",
            "They appreciate that you wanted to talk before trading.",
            "The conversation feels simple, but it brings you closer."
    };

    private static final String[] ASK_DAY_RESPONSES = {
            "They describe their day and thank you for asking.",
            "They complain about work, then smile because you listened.",
            "They say the day is better now that you stopped by.",
            "They tell you about a small village problem and seem relieved.",
            "They talk about chores, weather, and the little things that matter.",
            "They say nobody usually asks, and that means something."
    };

    private static final String[] JOKE_RESPONSES = {
            "Your joke lands well enough to earn a real laugh.",
            "They snort, then pretend the joke was not that funny.",
            "They laugh and say the village needed that.",
            "The joke is terrible, but they like that you tried.",
            "They grin and answer with an even worse joke.",
            "The conversation turns playful for a moment."
    };

    private static final String[] GOSSIP_RESPONSES = {
            "They lean in and share harmless village gossip.",
            "You swap rumors about golems, crops, and suspicious cats.",
            "They tell you who has been arguing near the well.",
            "The gossip is silly, but it makes them feel closer to you.",
            "They lower their voice and share news from the market.",
            "They laugh about village drama and ask what you have heard."
    };

    private static final String[] DEEP_TALK_RESPONSES = {
            "You talk honestly, and they trust you a little more.",
            "They open up about their hopes for the village.",
            "The conversation becomes quiet, sincere, and meaningful.",
            "They admit they do not talk this deeply with many people.",
            "You listen carefully, and they remember that kindness.",
            "They share a worry, and your answer comforts them."
    };

    private static final String[] COMPLIMENT_RESPONSES = {
            "They brighten at the compliment.",
            "They try to hide a smile, but they clearly liked that.",
            "They thank you and stand a little taller.",
            "The kind words make them warm up to you.",
            "They say you always know what to say.",
            "They look pleased that you noticed."
    };

    private static final String[] SOFT_FLIRT_RESPONSES = {
            "Your gentle flirting makes them smile.",
            "They blush and glance away for a second.",
            "They seem charmed by the sweet attention.",
            "The moment turns warm without feeling rushed.",
            "They laugh softly and move a little closer.",
            "They answer with a shy, playful look."
    };

    private static final String[] BOLD_FLIRT_RESPONSES = {
            "They enjoy the bold flirt and answer with confidence.",
            "The line works better than it had any right to.",
            "They grin and tell you not to waste that charm on anyone else.",
            "They blush, then pretend they were not waiting for that.",
            "The romantic tension rises between you.",
            "They answer with a look that says keep going."
    };

    private static final String[] ROMANTIC_FLIRT_RESPONSES = {
            "The romantic gesture lands beautifully.",
            "They hold the moment like it matters.",
            "They seem deeply touched by your affection.",
            "Your words make the whole market feel quiet for a second.",
            "They smile like they have been hoping you would say that.",
            "The two of you share a soft, unmistakably romantic moment."
    };

    private static final String[] AWKWARD_FLIRT_RESPONSES = {
            "They are not ready for that kind of flirting yet.",
            "The flirt feels too sudden, but they do not seem angry.",
            "They laugh awkwardly and change the subject.",
            "They need more friendship before romance feels natural.",
            "They seem flattered, but cautious.",
            "That was a little much for where things stand."
    };

    /**
     * identity picks one name at random from this list or the next after first choosing the
     * gender, so the list sizes set how often names repeat.
     */
    private static final String[] FEMALE_NAMES = {
            "Ada", "Alina", "Brenna", "Cora", "Dalia", "Elise", "Fenna", "Greta",
            "Hana", "Iris", "Junia", "Kara", "Lena", "Mara", "Nadia", "Orla",
            "Petra", "Rina", "Selma", "Talia", "Una", "Vera", "Willa", "Zara"
    };

    private static final String[] MALE_NAMES = {
            "Alden", "Bram", "Cedric", "Darin", "Ewan", "Felix", "Galen", "Hugo",
            "Ilan", "Jory", "Kellan", "Lukas", "Milo", "Niko", "Oren", "Pavel",
            "Quin", "Ronan", "Silas", "Tobin", "Ulric", "Vance", "Wes", "Yorin"
    };

    /**
     * One like and one dislike are chosen per villager by stableIndex with salts 13 and 29. They
     * are only stored and displayed; none of the point rules read them.
     */
    private static final String[] LIKES = {"quiet talks", "jokes", "gossip", "flowers", "brave stories", "helpful chores", "deep talks", "market news", "kind compliments", "romantic gestures"};
    private static final String[] DISLIKES = {"rudeness", "bad gossip", "being rushed", "zombie stories", "loud bells", "pushy flirting", "ignored chores", "mean jokes", "cheap gifts", "rainy workdays"};
    /**
     * The label is what gets stored in a villager's FavoriteGift tag, and isFavoriteGift maps it
     * back to the item by label. Labels must stay unique, and a renamed label no longer matches
     * villagers already tagged with the old one.
     */
    private static final FavoriteGift[] FAVORITE_GIFTS = {
            new FavoriteGift("diamond", Items.f_42415_),
            new FavoriteGift("emerald", Items.f_42616_),
            new FavoriteGift("poppy", Items.f_41940_),
            new FavoriteGift("rose bush", Items.f_42208_),
            new FavoriteGift("cake", Items.f_42502_),
            new FavoriteGift("cookie", Items.f_42572_),
            new FavoriteGift("honey bottle", Items.f_42787_),
            new FavoriteGift("gold ingot", Items.f_42417_),
            new FavoriteGift("golden apple", Items.f_42436_),
            new FavoriteGift("amethyst shard", Items.f_151049_)
    };

    /**
     * Only static members are used; handlers are registered as static subscribers, so no instance
     * is created.
     */
    private RelationshipServer() {
    }

    @SubscribeEvent
    public static void onVillagerInteract(PlayerInteractEvent.EntityInteract event) {
        // The handler works only for a ServerPlayer and skips the level when its first check is
        // true; onLevelTick uses the same level check.
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(event.getTarget() instanceof AbstractVillager villager)) {
            return;
        }
        // Stored on every villager interaction with either hand and before the intro decision, so
        // trade-screen actions find this villager even when the intro is skipped.
        player.getPersistentData().m_128362_(LAST_VILLAGER, villager.m_20148_());
        // The event arrives once per hand; restricting the intro to the main hand keeps it from
        // being sent twice for one click. When the grace window applies, the event is left alone
        // and the normal interaction goes ahead.
        if (event.getHand() == InteractionHand.MAIN_HAND && shouldSpeakBeforeTrading(player, villager)) {
            IdentityData identity = identity(villager);
            RelationshipData data = load(villager, player);
            // identity and load may create tags on first contact; a player with no record loads at
            // 0 points, which puts the intro in the stranger tier.
            RelationshipNetwork.sendDialogueToPlayer(player, new RelationshipDialogueMessage(identity.name(), identity.gender(), stage(data.points, data.married, identity), personalize(player, randomDialogue(player, data)), "intro"));
            // The time is recorded before cancelling, so the next click on the same villager
            // within the grace window is let through instead of showing the intro again.
            rememberDialogue(player, villager);
            // Cancelling with SUCCESS stops the default interaction for this click, so the player
            // sees the dialogue first and must click again to reach trading.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
        }
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Acts once per tick, in the END phase, and only for a ServerLevel that passes the same
        // level check used for interactions.
        if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level) || level.m_5776_()) {
            return;
        }
        // Example: with an interval of 1200, times 1200, 2400 and 3600 run growth and every other
        // time returns here.
        if (level.m_46467_() % GROWTH_TICK_INTERVAL != 0L) {
            return;
        }
        // Growth runs once for each player in the level, so a village with two players nearby is
        // advanced twice in the same tick, each run with its own block budget.
        for (ServerPlayer player : level.m_6907_()) {
            growVillageNear(level, player);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Registers /villagerelationships with two branches, buildspeed taking an integer from 1
        // to 12 and buildstatus with no argument, behind a source check called with 2.
        event.getDispatcher().register(Commands.m_82127_("villagerelationships")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("buildspeed")
                        .then(Commands.m_82129_("multiplier", IntegerArgumentType.integer(1, MAX_BUILD_SPEED_MULTIPLIER))
                                .executes(context -> setBuildSpeed(context.getSource(), IntegerArgumentType.getInteger(context, "multiplier")))))
                .then(Commands.m_82127_("buildstatus")
                        .executes(context -> sendBuildStatus(context.getSource()))));
    }

    private static int setBuildSpeed(CommandSourceStack source, int multiplier) {
        // The argument type already limits the value, and the clamp keeps any other caller inside
        // 1 to MAX_BUILD_SPEED_MULTIPLIER as well. The returned value becomes the command result.
        buildingSpeedMultiplier = Math.max(1, Math.min(MAX_BUILD_SPEED_MULTIPLIER, multiplier));
        source.m_288197_(() -> Component.m_237113_("Village construction speed set to x" + buildingSpeedMultiplier + ". Villages still keep one active build site at a time."), true);
        return buildingSpeedMultiplier;
    }

    private static int sendBuildStatus(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        Vec3 pos = source.m_81371_();
        // A cube CHART_RADIUS blocks in each direction around the source position, unlike the
        // growth search, which inflates the player's bounding box.
        AABB search = new AABB(pos.f_82479_ - CHART_RADIUS, pos.f_82480_ - CHART_RADIUS, pos.f_82481_ - CHART_RADIUS, pos.f_82479_ + CHART_RADIUS, pos.f_82480_ + CHART_RADIUS, pos.f_82481_ + CHART_RADIUS);
        // Keeps only Villager instances that pass m_6084_; the copy is needed because
        // growthDataFor sorts the list it is given.
        List<AbstractVillager> villagers = new ArrayList<>(level.m_6443_(AbstractVillager.class, search, villager -> villager.m_6084_() && villager instanceof Villager));
        if (villagers.isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No active village construction was found nearby. Build speed is x" + buildingSpeedMultiplier + "."), false);
            return 0;
        }
        // growthDataFor writes a fresh Growth tag on the lowest-UUID villager when none of them
        // holds a centre, so asking for status in a new area fixes the centre at the average
        // position of the villagers in this box.
        GrowthData growth = growthDataFor(villagers);
        source.m_288197_(() -> Component.m_237113_(growthSummary(growth) + " | build speed x" + buildingSpeedMultiplier), false);
        return 1;
    }

    /**
     * Entry point for client action strings. Answers are routed first because they carry their own
     * topic and quality; every other action needs the remembered villager to still be in reach.
     */
    public static void handleAction(ServerPlayer player, String action) {
        if (action.startsWith("answer:")) {
            handleDialogueAnswer(player, action);
            return;
        }
        AbstractVillager villager = findVillager(player);
        if (villager == null) {
            sendRaw(player, 0, false, false, "Open a villager trade screen first.");
            return;
        }
        RelationshipData data = load(villager, player);
        IdentityData identity = identity(villager);
        String message;
        String dialogueMode = null;
        switch (action) {
            // Conversation topics only send a prompt here and return early, without saving; points
            // change later when the matching answer arrives.
            case "chat" -> {
                startDialogueChoice(player, villager, data, identity, "chat");
                return;
            }
            case "ask_day" -> {
                startDialogueChoice(player, villager, data, identity, "ask_day");
                return;
            }
            case "joke" -> {
                startDialogueChoice(player, villager, data, identity, "joke");
                return;
            }
            case "gossip" -> {
                startDialogueChoice(player, villager, data, identity, "gossip");
                return;
            }
            case "deep_talk" -> {
                startDialogueChoice(player, villager, data, identity, "deep_talk");
                return;
            }
            case "compliment" -> {
                startDialogueChoice(player, villager, data, identity, "compliment");
                return;
            }
            // Both the plain and the soft flirt action open the same soft flirt prompt.
            case "flirt", "flirt_soft" -> {
                startDialogueChoice(player, villager, data, identity, "flirt_soft");
                return;
            }
            case "flirt_bold" -> {
                startDialogueChoice(player, villager, data, identity, "flirt_bold");
                return;
            }
            case "flirt_romantic" -> {
                startDialogueChoice(player, villager, data, identity, "flirt_romantic");
                return;
            }
            case "gift" -> {
                message = applyGift(player, villager, data);
            }
            case "marry" -> {
                // Proposing needs 300 points, the Girlfriend or Boyfriend threshold in stage.
                // Acceptance raises points to at least 420: 310 becomes 420, while 500 stays 500.
                if (data.points < 300) {
                    message = "Reach Girl/Boyfriend before proposing.";
                } else if (data.married) {
                    message = "You are already married.";
                } else {
                    data.married = true;
                    data.points = Math.max(data.points, 420);
                    message = identity.name() + " accepted your proposal.";
                }
            }
            case "child" -> {
                if (!data.married) {
                    message = "Marriage is required before having a child.";
                } else if (data.child) {
                    message = "You already have a child with this villager.";
                } else {
                    // A failed spawn leaves child false, so the action can be tried again later.
                    data.child = spawnChild(player, villager);
                    message = data.child ? "A villager child has joined your family." : "There is no safe place for a child right now.";
                }
            }
            default -> message = "Unknown relationship action.";
        }
        // Saving happens on every path that reaches here, including unknown actions, and rewrites
        // the player's tag with all three fields.
        save(villager, player, data);
        // sendRaw looks the villager up again to fill in name, role and preferences alongside
        // these values.
        sendRaw(player, data.points, data.married, data.child, message);
        if (dialogueMode != null) {
            RelationshipNetwork.sendDialogueToPlayer(player, new RelationshipDialogueMessage(identity.name(), identity.gender(), stage(data.points, data.married, identity), message, dialogueMode));
        }
    }

    private static void startDialogueChoice(ServerPlayer player, AbstractVillager villager, RelationshipData data, IdentityData identity, String action) {
        // Re-recording the villager keeps the answer bound to this villager even if the stored
        // UUID changed in between.
        player.getPersistentData().m_128362_(LAST_VILLAGER, villager.m_20148_());
        // The mode string is "choice:" plus the topic; handleDialogueAnswer expects the reply as
        // "answer:topic:quality".
        RelationshipNetwork.sendDialogueToPlayer(player, new RelationshipDialogueMessage(identity.name(), identity.gender(), stage(data.points, data.married, identity), personalize(player, promptFor(player, action, data)), "choice:" + action));
        // The status update repeats the current values, since the prompt itself awards nothing.
        sendRaw(player, data.points, data.married, data.child, "Choose what to say next.");
    }

    private static void handleDialogueAnswer(ServerPlayer player, String action) {
        // With a limit of 3, "answer:joke:great" splits into answer, joke and great, while
        // "answer:joke" gives two parts and is rejected. Topic and quality are not checked against
        // a list: unknown topics fall to the default cases and any quality other than great or
        // good counts as small.
        String[] parts = action.split(":", 3);
        if (parts.length != 3) {
            sendRaw(player, 0, false, false, "That dialogue choice is no longer available.");
            return;
        }
        AbstractVillager villager = findVillager(player);
        if (villager == null) {
            sendRaw(player, 0, false, false, "The villager is too far away now.");
            return;
        }
        RelationshipData data = load(villager, player);
        IdentityData identity = identity(villager);
        String topic = parts[1];
        String quality = parts[2];
        // answerResult sees the points from before this answer, so readiness for bold or romantic
        // flirting is judged on the score the player had going in.
        AnswerResult result = answerResult(player, data, topic, quality);
        // The gain goes through addPoints, so it is clamped to 0..MAX_POINTS before saving.
        data.points = addPoints(data.points, result.points);
        save(villager, player, data);
        sendRaw(player, data.points, data.married, data.child, result.status);
        RelationshipNetwork.sendDialogueToPlayer(player, new RelationshipDialogueMessage(identity.name(), identity.gender(), stage(data.points, data.married, identity), personalize(player, result.dialogue), "result"));
    }

    /**
     * Picks one of three lines for the topic through random. Chat and any unrecognised topic share
     * the default lines, and the third romantic line depends on the married flag.
     */
    private static String promptFor(ServerPlayer player, String action, RelationshipData data) {
        return switch (action) {
            case "ask_day" -> random(player, new String[]{
                    "Honestly, %player%? My day has been full of chores. The farms needed help, the bell rang twice, and I still have trades to sort.",
                    "It has been one of those days where everyone needs something. I am glad you asked before opening the trade list.",
                    "I kept busy. Work is easier when someone notices there is a person behind the counter."
            });
            case "joke" -> random(player, new String[]{
                    "I heard a golem tried to guard a pumpkin patch from the pumpkins. I might need a better joke than that.",
                    "The village has been too serious today. If you have something funny, I could use it.",
                    "I tried telling a joke earlier and nobody laughed. Maybe you can rescue the mood."
            });
            case "gossip" -> random(player, new String[]{
                    "I probably should not say this, but someone keeps moving the composter and everyone is blaming everyone else.",
                    "There is always gossip near the well. I know a little, but I want to know if you can be trusted with it.",
                    "The village has drama today. Small drama, but still drama."
            });
            case "deep_talk" -> random(player, new String[]{
                    "Sometimes I wonder if I will spend my whole life standing in the same stall. Do you ever think about where you belong, %player%?",
                    "People ask what I sell, but not what I hope for. I want this village to feel like more than work.",
                    "I act busy because it is easier than admitting I get lonely here sometimes."
            });
            case "compliment" -> random(player, new String[]{
                    "You are looking at me like you want to say something kind. Go on, then.",
                    "Most people compliment my prices when they are low. I hope you have something better than that.",
                    "I am not used to being noticed for anything besides trades."
            });
            case "flirt_soft" -> random(player, new String[]{
                    "%player%, you are being sweet today. Is that on purpose, or am I imagining it?",
                    "I like when you slow down and talk to me like this. It feels different from trading.",
                    "You keep finding reasons to visit. I am starting to wonder if I am one of them."
            });
            case "flirt_bold" -> random(player, new String[]{
                    "That look is hard to miss. If you are going to flirt, you had better mean it.",
                    "You are getting bold with me. I am curious what you will say next.",
                    "Careful. Say the right thing and I might remember it all day."
            });
            case "flirt_romantic" -> random(player, new String[]{
                    "If this is more than flirting, I need to hear it from you properly.",
                    "My heart is listening, even if the market is loud. What are you trying to tell me?",
                    data.married ? "Even now, I still like hearing you choose me." : "Romance is not a game to me. Tell me why this matters."
            });
            default -> random(player, new String[]{
                    "I have a few minutes before the next customer. What did you want to talk about?",
                    "It is nice when someone wants a real conversation, %player%. What should we talk about?",
                    "You have my attention. Say what you came to say."
            });
        };
    }

    private static AnswerResult answerResult(ServerPlayer player, RelationshipData data, String topic, String quality) {
        // Only the exact strings great and good count; anything else, including an empty quality,
        // is treated as small.
        boolean great = "great".equals(quality);
        boolean good = "good".equals(quality);
        boolean small = !great && !good;
        // requiredFor returns 0 for every topic except bold and romantic flirting, so those other
        // topics are always ready.
        int readiness = requiredFor(topic);
        boolean ready = data.married || data.points >= readiness;
        int points = pointsFor(topic, quality, ready, data);
        String dialogue = responseFor(player, topic, quality, ready);
        // The too-soon wording is used only when the topic has a threshold and the player is below
        // it. Example: at 100 points a great bold flirt is not ready, since the threshold is 120,
        // so it earns 3 and reports "That was a little too soon. Relationship +3".
        String status = !ready && readiness != 0 ? "That was a little too soon. Relationship +" + points : "Relationship +" + points;
        // A small answer always gets the plain wording, even when it came too soon.
        if (small) {
            status = "Relationship +" + points;
        }
        // The gain is appended to the villager's line as well as reported in the status text.
        return new AnswerResult(points, dialogue + " (+" + points + ")", status);
    }

    private static int pointsFor(String topic, String quality, boolean ready, RelationshipData data) {
        // Gossip and deep talk pay more from 50 points, the Acquaintance threshold: deep talk
        // gives 4 below it and 10 from it. Romantic flirting gives 2 more once married.
        int base = switch (topic) {
            case "ask_day" -> 7;
            case "joke" -> 6;
            case "gossip" -> data.points >= 50 ? 8 : 5;
            case "deep_talk" -> data.points >= 50 ? 10 : 4;
            case "compliment" -> 8;
            case "flirt_soft" -> 7;
            case "flirt_bold" -> 12;
            case "flirt_romantic" -> data.married ? 16 : 14;
            default -> 6;
        };
        // Example: good gossip at 60 points is 8 + 3 = 11, and a great romantic flirt while
        // married is 16 + 6 = 22.
        int bonus = switch (quality) {
            case "great" -> 6;
            case "good" -> 3;
            default -> 0;
        };
        // Below the threshold the quality bonus is ignored: a great answer gets 3 and any other
        // gets 1, whatever the topic's base would be.
        if (!ready && requiredFor(topic) > 0) {
            return "great".equals(quality) ? 3 : 1;
        }
        return base + bonus;
    }

    private static int requiredFor(String topic) {
        return switch (topic) {
            // These thresholds equal the Friend (120) and Best Friend (220) levels in stage, so
            // bold flirting opens at Friend and romantic flirting at Best Friend, or at any level
            // once married.
            case "flirt_bold" -> 120;
            case "flirt_romantic" -> 220;
            default -> 0;
        };
    }

    private static String responseFor(ServerPlayer player, String topic, String quality, boolean ready) {
        // Mirrors the check in pointsFor, so a topic that pays the too-soon amount always shows
        // one of these three too-soon lines.
        if (!ready && requiredFor(topic) > 0) {
            return random(player, new String[]{
                    "\"I like you, but that feels a little fast. Let us build something real first.\"",
                    "\"That is flattering, but I need more time before I can answer that way.\"",
                    "\"Slow down. I do not want this to feel like just another trade.\""
            });
        }
        // The key joins topic and quality, so a quality other than great, good or small, or a pair
        // with no case such as chat:small, falls to the default small-talk lines.
        String key = topic + ":" + quality;
        return switch (key) {
            case "ask_day:great" -> random(player, new String[]{
                    "\"You would really help, %player%? That means more than you know. I feel lighter already.\"",
                    "\"Most people only ask to be polite. You actually make me feel heard.\""
            });
            case "ask_day:good" -> random(player, new String[]{
                    "\"The best part might be this conversation. I needed someone to ask.\"",
                    "\"I like that you care about the details. It makes the day feel less ordinary.\""
            });
            case "ask_day:small" -> random(player, new String[]{
                    "\"Busy is the word for it. Still, it is nice that you asked.\"",
                    "\"Yes, it has been a lot. Thank you for noticing.\""
            });
            case "joke:great" -> random(player, new String[]{
                    "\"Now that is funny. I am going to remember that one whenever the bell rings.\"",
                    "\"You made me laugh in front of everyone. I needed that.\""
            });
            case "joke:good" -> random(player, new String[]{
                    "\"That was silly, but I liked it. You have good timing.\"",
                    "\"I should not laugh at that, but I absolutely did.\""
            });
            case "joke:small" -> random(player, new String[]{
                    "\"A polite smile still counts, right?\"",
                    "\"That was almost a joke. Almost.\""
            });
            case "gossip:great" -> random(player, new String[]{
                    "\"You can keep a secret and make it interesting. I trust you with the next one.\"",
                    "\"Oh, that is good gossip. Come back later and I will tell you what happens next.\""
            });
            case "gossip:good" -> random(player, new String[]{
                    "\"You want the details? Good. I was hoping you would ask.\"",
                    "\"I knew you would understand why this is dramatic.\""
            });
            case "gossip:small" -> random(player, new String[]{
                    "\"Listening is probably wiser than spreading it. I respect that.\"",
                    "\"You are careful with other people's names. That is rare.\""
            });
            case "deep_talk:great" -> random(player, new String[]{
                    "\"Thank you for trusting me with that, %player%. I feel like we know each other for real now.\"",
                    "\"I did not expect you to understand so well. I am glad you stayed.\""
            });
            case "deep_talk:good" -> random(player, new String[]{
                    "\"Honesty suits you. I feel safer talking to you.\"",
                    "\"That was a real answer. I needed one of those today.\""
            });
            case "deep_talk:small" -> random(player, new String[]{
                    "\"Quiet is fine. You stayed, and that matters.\"",
                    "\"You do not have to fix it. Listening helped.\""
            });
            case "compliment:great" -> random(player, new String[]{
                    "\"You make me feel like I matter to the whole village. I will remember that.\"",
                    "\"That is the kindest thing anyone has said to me in a long time.\""
            });
            case "compliment:good" -> random(player, new String[]{
                    "\"You noticed my work? That means a lot.\"",
                    "\"I did not know you saw me that way. Thank you.\""
            });
            case "compliment:small" -> random(player, new String[]{
                    "\"That is sweet of you to say.\"",
                    "\"You are kind. A little direct, but kind.\""
            });
            case "flirt_soft:great" -> random(player, new String[]{
                    "\"I was hoping you came here for me. I like being chosen by you.\"",
                    "\"You make even an ordinary day feel warm.\""
            });
            case "flirt_soft:good" -> random(player, new String[]{
                    "\"I like being around you too. More than I should admit in the market.\"",
                    "\"Then stay a little longer. I like this version of us.\""
            });
            case "flirt_soft:small" -> random(player, new String[]{
                    "\"You are sweet too.\"",
                    "\"That made me smile, even if I am trying not to show it.\""
            });
            case "flirt_bold:great" -> random(player, new String[]{
                    "\"There is chemistry. I felt it too, and I was waiting for you to say it.\"",
                    "\"That was bold, but it worked. Do not waste that look on anyone else.\""
            });
            case "flirt_bold:good" -> random(player, new String[]{
                    "\"You cannot stop thinking about me? Good. Now I am smiling.\"",
                    "\"Careful, that kind of charm might get you invited back.\""
            });
            case "flirt_bold:small" -> random(player, new String[]{
                    "\"You noticed me, then. I noticed you too.\"",
                    "\"That is a brave thing to say in the middle of town.\""
            });
            case "flirt_romantic:great" -> random(player, new String[]{
                    "\"Home. That is what I wanted to hear, %player%. Come closer for a moment.\"",
                    "\"If you mean that, then this is not just a market crush anymore.\""
            });
            case "flirt_romantic:good" -> random(player, new String[]{
                    "\"Something real sounds wonderful, as long as it is with you.\"",
                    "\"My heart believed you before my head did.\""
            });
            case "flirt_romantic:small" -> random(player, new String[]{
                    "\"I matter to you? Then keep showing me.\"",
                    "\"Those are careful words, but I can feel the truth in them.\""
            });
            case "chat:great" -> random(player, new String[]{
                    "\"You would stay just to listen? I think I needed exactly that.\"",
                    "\"Then stay. I want to tell you what really happened today.\""
            });
            case "chat:good" -> random(player, new String[]{
                    "\"You actually want me to keep talking? I like that.\"",
                    "\"Most people rush me. You do not, and I notice.\""
            });
            default -> random(player, new String[]{
                    "\"Small talk is still better when it is with you.\"",
                    "\"That was nice. Simple, but nice.\""
            });
        };
    }

    private static String social(ServerPlayer player, RelationshipData data, int points, String[] responses) {
        data.points = addPoints(data.points, points);
        return random(player, responses) + " (+" + points + ")";
    }

    private static String flirt(ServerPlayer player, RelationshipData data, int points, int requiredPoints, String[] responses) {
        if (!data.married && data.points < requiredPoints) {
            int smallGain = requiredPoints == 0 ? 3 : 1;
            data.points = addPoints(data.points, smallGain);
            return random(player, AWKWARD_FLIRT_RESPONSES) + " (+" + smallGain + ")";
        }
        data.points = addPoints(data.points, points);
        return random(player, responses) + " (+" + points + ")";
    }

    public static void openRememberedTrade(ServerPlayer player) {
        // The villager must still pass findVillager's checks; otherwise the player gets a message
        // and nothing opens.
        AbstractVillager villager = findVillager(player);
        if (villager == null) {
            player.m_213846_(Component.m_237113_("The villager is too far away now."));
            return;
        }
        // Both villager calls receive the player; the second also passes a component and a value
        // taken from the villager itself.
        villager.m_7189_(player);
        villager.m_45301_(player, villager.m_5446_(), villager.m_7809_());
    }

    /**
     * Each pair appears once, so n villagers produce n(n-1)/2 relations, for example 45 for 10
     * villagers. growthDataFor sorts a copy of the list, so the entries keep the name order.
     */
    public static void openVillageChart(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // The box is the player's bounding box grown by CHART_RADIUS, and only Villager instances
        // passing m_6084_ are kept.
        List<AbstractVillager> villagers = new ArrayList<>(level.m_6443_(AbstractVillager.class, player.m_20191_().m_82400_(CHART_RADIUS), villager -> villager.m_6084_() && villager instanceof Villager));
        // Sorting by name calls identity, which can create a name for a villager that has none;
        // the list sort is stable, so villagers with the same name keep their query order.
        villagers.sort(Comparator.comparing(villager -> identity(villager).name()));
        for (AbstractVillager villager : villagers) {
            // Identity and preferences are created for every villager before the entries are
            // built, so every row has stored values.
            ensureVillageSocialData(villager);
        }
        GrowthData growth = growthDataFor(new ArrayList<>(villagers));
        List<VillageChartMessage.VillagerEntry> entries = new ArrayList<>();
        for (AbstractVillager villager : villagers) {
            IdentityData identity = identity(villager);
            PreferenceData preference = preferences(villager);
            // Loads the requesting player's record; a villager the player never spoke to shows as
            // a Stranger with 0 points.
            RelationshipData playerData = load(villager, player);
            entries.add(new VillageChartMessage.VillagerEntry(
                    villager.m_20148_().toString(),
                    identity.name(),
                    identity.gender(),
                    villagerRole(villager),
                    preference.likes(),
                    preference.dislikes(),
                    stage(playerData.points, playerData.married, identity),
                    playerData.points
            ));
        }
        List<VillageChartMessage.RelationEntry> relationships = new ArrayList<>();
        for (int i = 0; i < villagers.size(); i++) {
            for (int j = i + 1; j < villagers.size(); j++) {
                AbstractVillager first = villagers.get(i);
                AbstractVillager second = villagers.get(j);
                // relationshipBetween returns the cached value when there is one, and otherwise
                // generates it and stores it on both villagers.
                int points = relationshipBetween(first, second);
                relationships.add(new VillageChartMessage.RelationEntry(identity(first).name(), identity(second).name(), relationLabel(points), points));
            }
        }
        // The lists are copied into unmodifiable lists before being handed to the chart message.
        RelationshipNetwork.sendChartToPlayer(player, new VillageChartMessage(List.copyOf(entries), List.copyOf(relationships), growthSummary(growth)));
    }

    public static void sendStatus(ServerPlayer player, String message) {
        // Used to push a message together with the current relationship values; with no villager
        // in reach, zeros and a prompt to open the trade screen are sent instead.
        AbstractVillager villager = findVillager(player);
        if (villager == null) {
            sendRaw(player, 0, false, false, "Open a villager trade screen first.");
            return;
        }
        RelationshipData data = load(villager, player);
        sendRaw(player, data.points, data.married, data.child, message);
    }

    public static void setPreferredPlayerName(ServerPlayer player, String rawName) {
        // Example: "  Sam  " is stored as "Sam", while null or whitespace falls back to the
        // account name, which is then stored as well.
        String cleaned = rawName == null ? "" : rawName.trim();
        if (cleaned.isEmpty()) {
            cleaned = player.m_36316_().getName();
        }
        // Names are cut to their first 24 characters.
        if (cleaned.length() > 24) {
            cleaned = cleaned.substring(0, 24);
        }
        player.getPersistentData().m_128359_(PLAYER_NAME, cleaned);
    }

    private static String applyGift(ServerPlayer player, AbstractVillager villager, RelationshipData data) {
        // The gift is always the main-hand stack, whichever action sent it.
        ItemStack gift = player.m_21120_(InteractionHand.MAIN_HAND);
        if (gift.m_41619_()) {
            return "Hold an item before choosing Gift.";
        }
        PreferenceData preference = preferences(villager);
        // The label check means only the item paired with the villager's own FAVORITE_GIFTS label
        // counts, not any item from the list.
        boolean favorite = isFavoriteGift(gift, preference.favoriteGift());
        int boost = giftBoost(gift, favorite);
        data.points = addPoints(data.points, boost);
        // One item is taken from the stack unless the player's ability flag is set; points are
        // added either way.
        if (!player.m_150110_().f_35937_) {
            gift.m_41774_(1);
        }
        // There is no cooldown in this path, so repeated gifts keep adding points until
        // MAX_POINTS.
        if (favorite) {
            return "Favorite gift accepted: " + preference.favoriteGift() + " for +" + boost + " relationship points.";
        }
        return "Gift accepted for +" + boost + " relationship points.";
    }

    private static int giftBoost(ItemStack gift, boolean favorite) {
        // The checks run from highest value down, so the first match decides. A favourite that is
        // also a rare item earns 55, not 55 plus 45.
        if (favorite) {
            return 55;
        }
        if (RARE_GIFTS.contains(gift.m_41720_())) {
            return 45;
        }
        // An item in the tag or one of the two listed items earns 30; the next check lists three
        // items at 18, and anything else earns 10.
        if (gift.m_204117_(ItemTags.f_13149_) || gift.m_150930_(Items.f_41940_) || gift.m_150930_(Items.f_42208_)) {
            return 30;
        }
        if (gift.m_150930_(Items.f_42502_) || gift.m_150930_(Items.f_42572_) || gift.m_150930_(Items.f_42787_)) {
            return 18;
        }
        return 10;
    }

    private static int addPoints(int current, int boost) {
        // Example: 510 + 55 = 565 is capped to 520, and a result below zero becomes 0.
        return Math.min(MAX_POINTS, Math.max(0, current + boost));
    }

    private static boolean spawnChild(ServerPlayer player, AbstractVillager parent) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // A null from the entity factory is reported as failure, like a failed add below.
        Villager child = EntityType.f_20492_.m_20615_(level);
        if (child == null) {
            return false;
        }
        // The child is placed one block toward +X and +Z from the parent, using the parent's yaw
        // and a pitch of 0.
        child.m_7678_(parent.m_20185_() + 1.0D, parent.m_20186_(), parent.m_20189_() + 1.0D, parent.m_146908_(), 0.0F);
        child.m_6863_(true);
        // The return value of the level's add call decides success, and handleAction stores it as
        // the child flag.
        return level.m_7967_(child);
    }

    private static boolean shouldSpeakBeforeTrading(ServerPlayer player, AbstractVillager villager) {
        CompoundTag data = player.getPersistentData();
        long now = player.m_9236_().m_46467_();
        // Only the same villager can skip the intro; clicking a different villager always shows
        // it, even inside the grace window.
        if (data.m_128403_(LAST_DIALOGUE_VILLAGER) && data.m_128342_(LAST_DIALOGUE_VILLAGER).equals(villager.m_20148_())) {
            long lastTime = data.m_128454_(LAST_DIALOGUE_TIME);
            if (now - lastTime <= DIALOGUE_GRACE_TICKS) {
                return false;
            }
        }
        return true;
    }

    private static void rememberDialogue(ServerPlayer player, AbstractVillager villager) {
        CompoundTag data = player.getPersistentData();
        data.m_128362_(LAST_DIALOGUE_VILLAGER, villager.m_20148_());
        // Stores the villager and the time together, so the grace check always compares against
        // this villager's own intro.
        data.m_128356_(LAST_DIALOGUE_TIME, player.m_9236_().m_46467_());
    }

    private static String randomDialogue(ServerPlayer player, RelationshipData data) {
        return random(player, dialogueFor(data));
    }

    private static String random(ServerPlayer player, String[] options) {
        // Draws from the player's random source; each array passed from this file has at least two
        // entries.
        return options[player.m_217043_().m_188503_(options.length)];
    }

    private static String[] dialogueFor(RelationshipData data) {
        // Marriage overrides points, and the thresholds below match stage. Example: 230 unmarried
        // points select the Best Friend lines.
        if (data.married) {
            return MARRIED_DIALOGUE;
        }
        if (data.points >= 300) {
            return PARTNER_DIALOGUE;
        }
        if (data.points >= 220) {
            return BEST_FRIEND_DIALOGUE;
        }
        if (data.points >= 120) {
            return FRIEND_DIALOGUE;
        }
        if (data.points >= 50) {
            return ACQUAINTANCE_DIALOGUE;
        }
        return STRANGER_DIALOGUE;
    }

    private static AbstractVillager findVillager(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // With no stored UUID there is nothing to look up; every action then fails with a short
        // message.
        if (!data.m_128403_(LAST_VILLAGER)) {
            return null;
        }
        UUID id = data.m_128342_(LAST_VILLAGER);
        // The level is cast to ServerLevel without a check, so this is only reached from
        // server-side player calls.
        Entity entity = ((ServerLevel) player.m_9236_()).m_8791_(id);
        // The villager must still be an AbstractVillager and its m_20280_ value to the player must
        // be under 100; otherwise it is treated as absent.
        if (entity instanceof AbstractVillager villager && villager.m_20280_(player) < 100.0D) {
            return villager;
        }
        return null;
    }

    private static RelationshipData load(AbstractVillager villager, ServerPlayer player) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        // The player's UUID string selects their record under ROOT; a player with no record gets
        // whatever the tag getters return for missing keys.
        CompoundTag tag = root.m_128469_(player.m_20148_().toString());
        return new RelationshipData(tag.m_128451_("Points"), tag.m_128471_("Married"), tag.m_128471_("Child"));
    }

    private static void save(AbstractVillager villager, ServerPlayer player, RelationshipData data) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        // A new tag replaces the player's whole entry, so any other key placed under it would be
        // dropped on the next save.
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("Points", data.points);
        tag.m_128379_("Married", data.married);
        tag.m_128379_("Child", data.child);
        root.m_128365_(player.m_20148_().toString(), tag);
        // Writing ROOT back attaches the compound when the villager had no ROOT yet; without it a
        // first save would not be kept.
        villager.getPersistentData().m_128365_(ROOT, root);
    }

    private static void sendRaw(ServerPlayer player, int points, boolean married, boolean child, String message) {
        // The villager is looked up again; when none is in reach, the message still goes out with
        // unknown identity and preferences and the role Villager.
        AbstractVillager villager = findVillager(player);
        IdentityData identity = villager == null ? IdentityData.unknown() : identity(villager);
        PreferenceData preference = villager == null ? PreferenceData.unknown() : preferences(villager);
        String role = villager == null ? "Villager" : villagerRole(villager);
        RelationshipNetwork.sendToPlayer(player, new RelationshipStatusMessage(points, stage(points, married, identity), progress(points), message, married, child, identity.name(), identity.gender(), role, preference.likes(), preference.dislikes(), preference.favoriteGift()));
    }

    private static void ensureVillageSocialData(AbstractVillager villager) {
        // Both calls write their tags when missing, so afterwards these villagers have a stored
        // identity and preferences.
        identity(villager);
        preferences(villager);
    }

    private static void growVillageNear(ServerLevel level, ServerPlayer player) {
        // The search is the player's bounding box grown by GROWTH_RADIUS; fewer than 3 villagers
        // means no growth and nothing saved.
        List<AbstractVillager> villagers = new ArrayList<>(level.m_6443_(AbstractVillager.class, player.m_20191_().m_82400_(GROWTH_RADIUS), villager -> villager.m_6084_() && villager instanceof Villager));
        if (villagers.size() < 3) {
            return;
        }
        // Sorted by UUID string exactly as growthDataFor does, so growthAnchor here and the anchor
        // that growthDataFor creates state on are the same villager.
        villagers.sort(Comparator.comparing(villager -> villager.m_20148_().toString()));
        AbstractVillager anchor = growthAnchor(villagers);
        GrowthData growth = growthDataFor(villagers);
        int population = villagers.size();
        // The target stage follows the number of villagers found, so a village that loses
        // villagers stops starting new buildings once its stage reaches the lower target.
        int targetStage = targetGrowthStage(population);
        if (targetStage <= 0) {
            return;
        }
        // Keeps a building already in progress; otherwise picks the next stage's building and
        // site, or keeps none.
        GrowthData active = ensureActiveConstruction(level, growth, targetStage, population);
        if (NO_ACTIVE_BUILDING.equals(active.activeBuilding)) {
            // With nothing to build, only the population is refreshed on the anchor.
            saveGrowth(anchor, active.withPopulation(population));
            return;
        }
        // The job list is rebuilt from the live world on every run and the saved index points into
        // it, so anything that changes the order or count of a building's jobs shifts where a
        // saved build resumes.
        List<BuildJob> jobs = buildJobsFor(level, active.center, active.activeBuilding, active.activeSite, population);
        int placed = 0;
        int index = active.activeJob;
        // Example: at x3 the budget is 72 changed blocks for this run.
        int blockBudget = BASE_GROWTH_BLOCKS_PER_TICK * buildingSpeedMultiplier;
        // Resume from the saved job and stop at the first one that could not be finished.
        while (index < jobs.size() && placed < blockBudget) {
            BuildJob job = jobs.get(index);
            placed += runGrowthJob(level, job);
            // A job that could not finish stops the run, so later jobs wait until the earlier
            // block is placed or cleared.
            if (!isGrowthJobComplete(level, job)) {
                break;
            }
            index++;
        }
        if (index >= jobs.size()) {
            // Residents count toward the saved population, so the next target stage can be reached
            // without new villagers being born.
            int addedResidents = spawnResidentsForBuilding(level, active.activeBuilding, active.activeSite);
            markBuildingRecognized(level, active.activeBuilding, active.activeSite);
            // Completion clears the active building, raises the stage and records the building, so
            // the next run starts the following stage.
            saveGrowth(anchor, active.completeActiveBuilding(population + addedResidents));
        } else {
            // Saves the index of the first unfinished job as both the active and the next job.
            saveGrowth(anchor, active.withProgress(index, population));
        }
    }

    private static GrowthData growthDataFor(List<AbstractVillager> villagers) {
        if (villagers.isEmpty()) {
            // An empty list yields zeroed data without writing any tag; growth itself never gets
            // here, since it needs 3 villagers.
            return new GrowthData(BlockPos.f_121853_, 0, 0, 0, NO_ACTIVE_BUILDING, BlockPos.f_121853_, 0, 0, NO_ACTIVE_BUILDING);
        }
        // This sorts the caller's list in place by UUID string. After the call, a list passed in
        // comes back in UUID order whatever order it had before. The anchor is the first villager
        // in that order whose growth tag holds a centre, so a newcomer does not take it over. If
        // no villager holds one, as when the holder died or left the search box, the lowest UUID
        // becomes the anchor, and its tag is created fresh.
        villagers.sort(Comparator.comparing(villager -> villager.m_20148_().toString()));
        AbstractVillager anchor = growthAnchor(villagers);
        CompoundTag root = anchor.getPersistentData().m_128469_(ROOT);
        CompoundTag tag = root.m_128469_(GROWTH);
        // All three centre keys are required; otherwise the tag is treated as new and overwritten
        // below.
        if (tag.m_128441_("CenterX") && tag.m_128441_("CenterY") && tag.m_128441_("CenterZ")) {
            BlockPos center = new BlockPos(tag.m_128451_("CenterX"), tag.m_128451_("CenterY"), tag.m_128451_("CenterZ"));
            String activeBuilding = tag.m_128461_("ActiveBuilding");
            if (activeBuilding.isBlank()) {
                activeBuilding = NO_ACTIVE_BUILDING;
            }
            // A missing Active position falls back to the centre.
            BlockPos activeSite = readPos(tag, "Active", center);
            // Sites saved without the GroundedConstruction flag are moved down one block.
            if (!tag.m_128471_("GroundedConstruction") && !NO_ACTIVE_BUILDING.equals(activeBuilding)) {
                activeSite = activeSite.m_7495_();
            }
            // Tags without ActiveJob resume from NextJob.
            int activeJob = tag.m_128441_("ActiveJob") ? tag.m_128451_("ActiveJob") : tag.m_128451_("NextJob");
            // The stored population is kept when it is larger than the current count, so a
            // temporary drop in villagers does not lower the figure shown here.
            return new GrowthData(center, tag.m_128451_("NextJob"), tag.m_128451_("Stage"), Math.max(tag.m_128451_("Population"), villagers.size()), activeBuilding, activeSite, activeJob, tag.m_128451_("RecognizedBuildings"), tag.m_128461_("LastRecognizedBuilding").isBlank() ? NO_ACTIVE_BUILDING : tag.m_128461_("LastRecognizedBuilding"));
        }
        // A new village gets its centre from the average villager position and starts at stage 0
        // with no building.
        BlockPos center = averageVillagerCenter(villagers);
        tag.m_128405_("CenterX", center.m_123341_());
        tag.m_128405_("CenterY", center.m_123342_());
        tag.m_128405_("CenterZ", center.m_123343_());
        tag.m_128405_("NextJob", 0);
        tag.m_128405_("Stage", 0);
        tag.m_128405_("Population", villagers.size());
        tag.m_128359_("ActiveBuilding", NO_ACTIVE_BUILDING);
        writePos(tag, "Active", center);
        tag.m_128405_("ActiveJob", 0);
        tag.m_128405_("RecognizedBuildings", 0);
        tag.m_128359_("LastRecognizedBuilding", NO_ACTIVE_BUILDING);
        root.m_128365_(GROWTH, tag);
        // Writing ROOT back makes sure the new Growth tag is kept when the anchor had no ROOT
        // before.
        anchor.getPersistentData().m_128365_(ROOT, root);
        return new GrowthData(center, 0, 0, villagers.size(), NO_ACTIVE_BUILDING, center, 0, 0, NO_ACTIVE_BUILDING);
    }

    private static AbstractVillager growthAnchor(List<AbstractVillager> villagers) {
        // Takes the first villager in the caller's order whose Growth tag has CenterX, or the
        // first villager if none has it; callers sort by UUID first so the choice is the same
        // every run.
        return villagers.stream().filter(villager -> villager.getPersistentData().m_128469_(ROOT).m_128469_(GROWTH).m_128441_("CenterX")).findFirst().orElse(villagers.get(0));
    }

    private static void saveGrowth(AbstractVillager anchor, GrowthData growth) {
        CompoundTag root = anchor.getPersistentData().m_128469_(ROOT);
        CompoundTag tag = root.m_128469_(GROWTH);
        // Every field is rewritten each time, so this tag always reflects the latest GrowthData.
        tag.m_128405_("CenterX", growth.center.m_123341_());
        tag.m_128405_("CenterY", growth.center.m_123342_());
        tag.m_128405_("CenterZ", growth.center.m_123343_());
        tag.m_128405_("NextJob", growth.nextJob);
        tag.m_128405_("Stage", growth.stage);
        tag.m_128405_("Population", growth.population);
        tag.m_128359_("ActiveBuilding", growth.activeBuilding);
        writePos(tag, "Active", growth.activeSite);
        // Setting the flag here means the one-block shift in growthDataFor applies only to sites
        // from tags this method never wrote.
        tag.m_128379_("GroundedConstruction", true);
        tag.m_128405_("ActiveJob", growth.activeJob);
        tag.m_128405_("RecognizedBuildings", growth.recognizedBuildings);
        tag.m_128359_("LastRecognizedBuilding", growth.lastRecognizedBuilding);
        root.m_128365_(GROWTH, tag);
        anchor.getPersistentData().m_128365_(ROOT, root);
    }

    private static void writePos(CompoundTag tag, String prefix, BlockPos pos) {
        // Stores a position as three integer keys: prefix plus X, Y and Z.
        tag.m_128405_(prefix + "X", pos.m_123341_());
        tag.m_128405_(prefix + "Y", pos.m_123342_());
        tag.m_128405_(prefix + "Z", pos.m_123343_());
    }

    private static BlockPos readPos(CompoundTag tag, String prefix, BlockPos fallback) {
        // All three keys must exist; one missing key returns the fallback instead.
        if (tag.m_128441_(prefix + "X") && tag.m_128441_(prefix + "Y") && tag.m_128441_(prefix + "Z")) {
            return new BlockPos(tag.m_128451_(prefix + "X"), tag.m_128451_(prefix + "Y"), tag.m_128451_(prefix + "Z"));
        }
        return fallback;
    }

    private static BlockPos averageVillagerCenter(List<AbstractVillager> villagers) {
        // Sums are kept in longs so large coordinates over many villagers cannot overflow an int.
        long x = 0L;
        long y = 0L;
        long z = 0L;
        for (AbstractVillager villager : villagers) {
            BlockPos pos = villager.m_20183_();
            x += pos.m_123341_();
            y += pos.m_123342_();
            z += pos.m_123343_();
        }
        int count = Math.max(1, villagers.size());
        // Integer division rounds toward zero: X positions of -3 and 0 average to -1. The Math.max
        // guard only matters for an empty list.
        return new BlockPos((int) (x / count), (int) (y / count), (int) (z / count));
    }

    private static int targetGrowthStage(int population) {
        // Example: 12 villagers give stage 6 and 17 or more give stage 9; any population under 5
        // gives 3.
        if (population >= 17) {
            return 9;
        }
        if (population >= 15) {
            return 8;
        }
        if (population >= 13) {
            return 7;
        }
        if (population >= 10) {
            return 6;
        }
        if (population >= 7) {
            return 5;
        }
        if (population >= 5) {
            return 4;
        }
        return 3;
    }

    private static GrowthData ensureActiveConstruction(ServerLevel level, GrowthData growth, int targetStage, int population) {
        // A building already in progress is kept until it completes, whatever the target stage is
        // now.
        if (!NO_ACTIVE_BUILDING.equals(growth.activeBuilding)) {
            return growth.withPopulation(population);
        }
        // Example: stage 3 with target 4 starts stage 4, the library; stage 9 would need 10, which
        // is above every target, so nothing starts.
        int nextStage = nextStageToBuild(growth.stage, targetStage);
        if (nextStage <= 0) {
            return growth.withPopulation(population);
        }
        String building = buildingIdForStage(nextStage);
        BlockPos site = chooseSiteFor(level, growth.center, building, population);
        // The job counters start at 0 for the new building; the stage only rises when the building
        // completes.
        return new GrowthData(growth.center, 0, growth.stage, population, building, site, 0, growth.recognizedBuildings, growth.lastRecognizedBuilding);
    }

    private static int nextStageToBuild(int currentStage, int targetStage) {
        // Math.max makes stage 0, or a negative stored stage, start at stage 1.
        int next = Math.max(1, currentStage + 1);
        return next <= targetStage ? next : 0;
    }

    private static String buildingIdForStage(int stage) {
        // Must stay the inverse of stageForBuilding and use the same ids as buildingLabel; a
        // building id missing from any one of the three switches breaks the stage, the label or
        // the jobs for that building.
        return switch (stage) {
            case 1 -> "market_paths";
            case 2 -> "stone_walls";
            case 3 -> "large_homes";
            case 4 -> "library";
            case 5 -> "tavern";
            case 6 -> "town_hall";
            case 7 -> "outer_hamlet";
            case 8 -> "far_homes";
            case 9 -> "market_quarter";
            default -> NO_ACTIVE_BUILDING;
        };
    }

    private static int stageForBuilding(String building) {
        // Used when a building completes to raise the stage, and to tag the road jobs leading to
        // the building; unknown ids give 0.
        return switch (building) {
            case "market_paths" -> 1;
            case "stone_walls" -> 2;
            case "large_homes" -> 3;
            case "library" -> 4;
            case "tavern" -> 5;
            case "town_hall" -> 6;
            case "outer_hamlet" -> 7;
            case "far_homes" -> 8;
            case "market_quarter" -> 9;
            default -> 0;
        };
    }

    private static String buildingLabel(String building) {
        // Display names used by growthSummary; the sentinel and unknown ids show as planning.
        return switch (building) {
            case "market_paths" -> "market paths";
            case "stone_walls" -> "stone walls";
            case "large_homes" -> "large homes";
            case "library" -> "library";
            case "tavern" -> "tavern";
            case "town_hall" -> "town hall";
            case "outer_hamlet" -> "outer hamlet";
            case "far_homes" -> "far homes";
            case "market_quarter" -> "market quarter";
            default -> "planning";
        };
    }

    /**
     * Paths and walls use the centre itself. Every other building searches around a fixed offset
     * from the centre. For example, large homes look near centre +12, 0, -12 for a 13 by 27 area,
     * 6 high, within 32 blocks; that area holds both houses, so it is centred 8 blocks towards -Z,
     * where the second house stands 16 blocks from the first.
     */
    private static BlockPos chooseSiteFor(ServerLevel level, BlockPos center, String building, int population) {
        return switch (building) {
            case "market_paths" -> center;
            case "stone_walls" -> center;
            case "large_homes" -> findFlatBuildSite(level, center.m_7918_(12, 0, -20), 13, 27, 6, 32).m_7918_(0, 0, 8);
            case "library" -> findFlatBuildSite(level, center.m_7918_(16, 0, 10), 11, 9, 6, 36);
            case "tavern" -> findFlatBuildSite(level, center.m_7918_(-15, 0, 12), 15, 13, 7, 40);
            case "town_hall" -> findFlatBuildSite(level, center.m_7918_(-18, 0, -12), 17, 13, 9, 44);
            case "outer_hamlet" -> findFlatBuildSite(level, center.m_7918_(34, 0, 24), 21, 25, 6, 72);
            case "far_homes" -> findFlatBuildSite(level, center.m_7918_(-42, 0, 30), 25, 27, 6, 88);
            case "market_quarter" -> findFlatBuildSite(level, center.m_7918_(48, 0, -34), 23, 23, 7, 96);
            default -> center;
        };
    }

    private static BlockPos findFlatBuildSite(ServerLevel level, BlockPos preferred, int width, int depth, int height, int searchRadius) {
        BlockPos best = preferred;
        int bestScore = Integer.MAX_VALUE;
        // Candidates lie on a grid with step 4 across the square. Example: a radius of 32 gives 17
        // offsets per axis, so 289 candidates, each scored over its whole footprint.
        for (int dx = -searchRadius; dx <= searchRadius; dx += 4) {
            for (int dz = -searchRadius; dz <= searchRadius; dz += 4) {
                BlockPos candidate = preferred.m_7918_(dx, 0, dz);
                int score = buildSiteScore(level, candidate, width, depth, height);
                // Each candidate's score grows with half its Manhattan distance from the preferred
                // point, so flat ground slightly further away can still win.
                score += (Math.abs(dx) + Math.abs(dz)) / 2;
                // A strict comparison keeps the first of any tied candidates, which the loop order
                // makes the most negative dx, then dz.
                if (score < bestScore) {
                    bestScore = score;
                    best = candidate;
                }
            }
        }
        // The chosen site's Y is the floor level of its centre column, one below the surface.
        return new BlockPos(best.m_123341_(), floorY(level, best), best.m_123343_());
    }

    /**
     * Weights are 80 per block of height difference across the columns and 10000 for each wet
     * ground column. Each column whose ground cannot be built over adds 20. Above the surface,
     * each obstruction the village may clear adds 2, and any other obstruction adds 50. Columns run
     * from -width/2 - 1 to +width/2 + 1, the footprint and the one-block margin that addBuilding
     * clears and roofs. An odd width such as 13 scans 15 columns, while an even width would scan
     * one extra.
     */
    private static int buildSiteScore(ServerLevel level, BlockPos origin, int width, int depth, int height) {
        int halfWidth = width / 2 + 1;
        int halfDepth = depth / 2 + 1;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int obstructionPenalty = 0;
        int protectedPenalty = 0;
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfDepth; z <= halfDepth; z++) {
                // surface is the heightmap top of the column and the ground block sits one below
                // it, so the ground and obstruction checks start right under and right above the
                // surface.
                int surface = surfaceY(level, origin.m_7918_(x, 0, z));
                BlockPos groundPos = new BlockPos(origin.m_123341_() + x, floorY(level, origin.m_7918_(x, 0, z)), origin.m_123343_() + z);
                if (isWetGround(level, groundPos)) {
                    protectedPenalty += 10000;
                } else if (!canVillageBuildOver(level.m_8055_(groundPos))) {
                    protectedPenalty += 20;
                }
                minY = Math.min(minY, surface);
                maxY = Math.max(maxY, surface);
                // Checks from one above the surface up to height + 2 blocks, a little more than
                // the building's walls and roof.
                for (int y = 1; y <= height + 2; y++) {
                    BlockPos checkPos = new BlockPos(origin.m_123341_() + x, surface + y, origin.m_123343_() + z);
                    BlockState state = level.m_8055_(checkPos);
                    if (!state.m_60795_()) {
                        if (canVillageClearObstruction(state)) {
                            obstructionPenalty += 2;
                        } else {
                            protectedPenalty += 50;
                        }
                    }
                }
            }
        }
        // Example: surfaces ranging from 64 to 66 give a roughness of 2, which costs 160 before
        // any obstruction penalty.
        int roughness = maxY - minY;
        return (roughness * 80) + obstructionPenalty + protectedPenalty;
    }

    private static List<BuildJob> buildJobsFor(ServerLevel level, BlockPos center, String building, BlockPos site, int population) {
        List<BuildJob> jobs = new ArrayList<>();
        // Every building except paths and walls gets a road from the village centre to its site,
        // tagged with the building's stage.
        if (!"market_paths".equals(building) && !"stone_walls".equals(building)) {
            // Road jobs come first in the list, so a resumed build finishes its road before the
            // building.
            addPathJobs(level, center, site, jobs, stageForBuilding(building));
        }
        switch (building) {
            case "market_paths" -> addVillageCenterJobs(level, site, jobs);
            // The ring radius grows with population and stops at 28: 6 villagers give 24, and 10
            // or more give 28.
            case "stone_walls" -> addWallJobs(level, site, jobs, Math.min(28, 18 + population));
            case "large_homes" -> addLargeHouseJobs(level, site, jobs);
            case "library" -> addLibraryJobs(level, site, jobs);
            case "tavern" -> addTavernJobs(level, site, jobs);
            case "town_hall" -> addTownHallJobs(level, site, jobs);
            case "outer_hamlet" -> addOuterHamletJobs(level, site, jobs);
            case "far_homes" -> addFarHomeJobs(level, site, jobs);
            case "market_quarter" -> addMarketQuarterJobs(level, site, jobs);
            default -> {
            }
        }
        return jobs;
    }

    private static void addPathJobs(ServerLevel level, BlockPos from, BlockPos to, List<BuildJob> jobs, int stage) {
        // The cursor starts at the centre's surface height, but every tile finds its own ground in
        // addRoadTile.
        BlockPos cursor = new BlockPos(from.m_123341_(), surfaceY(level, from), from.m_123343_());
        int xStep = Integer.compare(to.m_123341_(), from.m_123341_());
        // The road runs along X to the site's X first, then along Z, then adds the end tile.
        // Example: from x 0, z 0 to x 3, z 2 it lays tiles at x 0, 1 and 2 with z 0, then at x 3
        // with z 0 and 1, then the end at x 3, z 2.
        while (cursor.m_123341_() != to.m_123341_()) {
            addRoadTile(level, jobs, cursor, stage);
            cursor = cursor.m_7918_(xStep, 0, 0);
        }
        int zStep = Integer.compare(to.m_123343_(), from.m_123343_());
        while (cursor.m_123343_() != to.m_123343_()) {
            addRoadTile(level, jobs, cursor, stage);
            cursor = cursor.m_7918_(0, 0, zStep);
        }
        addRoadTile(level, jobs, to, stage);
    }

    private static void addRoadTile(ServerLevel level, List<BuildJob> jobs, BlockPos at, int stage) {
        BlockState path = Blocks.f_50652_.m_49966_();
        // The tile may move up to two blocks sideways onto dry ground; a spot with no dry ground
        // nearby gets no tile.
        BlockPos center = dryRoadPos(level, at);
        if (center == null) {
            return;
        }
        // The road block replaces the ground block itself, and the two blocks above are cleared
        // for headroom.
        addSurfaceJob(level, jobs, center, path, 0, stage);
        jobs.add(BuildJob.clear(center.m_7494_(), stage));
        jobs.add(BuildJob.clear(center.m_6630_(2), stage));
        // A second tile one block toward +X makes the road two blocks wide where ground allows.
        BlockPos side = dryRoadPos(level, center.m_7918_(1, 0, 0));
        if (side != null) {
            addSurfaceJob(level, jobs, side, path, 0, stage);
            jobs.add(BuildJob.clear(side.m_7494_(), stage));
            jobs.add(BuildJob.clear(side.m_6630_(2), stage));
        }
    }

    private static BlockPos dryRoadPos(ServerLevel level, BlockPos at) {
        // Searches squares of growing size, radius 0, 1, then 2, and returns the first dry ground
        // block the village may build over. Inner positions are checked again in each larger
        // square.
        for (int radius = 0; radius <= 2; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos ground = new BlockPos(at.m_123341_() + dx, floorY(level, at.m_7918_(dx, 0, dz)), at.m_123343_() + dz);
                    if (!isWetGround(level, ground) && canVillageBuildOver(level.m_8055_(ground))) {
                        return ground;
                    }
                }
            }
        }
        return null;
    }

    private static void addVillageCenterJobs(ServerLevel level, BlockPos center, List<BuildJob> jobs) {
        BlockState path = Blocks.f_50652_.m_49966_();
        BlockState bell = Blocks.f_50680_.m_49966_();
        // Lays two crossing 11-block lines of the road block at ground level through the centre.
        for (int x = -5; x <= 5; x++) {
            addSurfaceJob(level, jobs, center.m_7918_(x, 0, 0), path, 0);
        }
        for (int z = -5; z <= 5; z++) {
            addSurfaceJob(level, jobs, center.m_7918_(0, 0, z), path, 0);
        }
        // Stacks one block at one above the ground and another at two above, on the centre column.
        addSurfaceJob(level, jobs, center, Blocks.f_50222_.m_49966_(), 1);
        addSurfaceJob(level, jobs, center, bell, 2);
    }

    private static void addWallJobs(ServerLevel level, BlockPos center, List<BuildJob> jobs, int radius) {
        // The wall ring is four straight sides, each from -radius to +radius; the corner columns
        // come up on two sides and so are added twice, which only repeats jobs that are already
        // done.
        BlockState wall = Blocks.f_50222_.m_49966_();
        BlockState cap = Blocks.f_50223_.m_49966_();
        for (int offset = -radius; offset <= radius; offset++) {
            addWallColumn(level, jobs, center.m_7918_(offset, 0, -radius), wall, cap, offset);
            addWallColumn(level, jobs, center.m_7918_(offset, 0, radius), wall, cap, offset);
            addWallColumn(level, jobs, center.m_7918_(-radius, 0, offset), wall, cap, offset);
            addWallColumn(level, jobs, center.m_7918_(radius, 0, offset), wall, cap, offset);
        }
    }

    private static void addWallColumn(ServerLevel level, List<BuildJob> jobs, BlockPos base, BlockState wall, BlockState cap, int offset) {
        // Leave a gap around the middle of each side as an entrance.
        if (Math.abs(offset) <= 2) {
            return;
        }
        // The column base is taken below any wall blocks already there, so a column built in an
        // earlier run is found at the same place rather than stacked higher.
        int surface = stableWallSurfaceY(level, base, wall, cap);
        BlockPos ground = new BlockPos(base.m_123341_(), surface - 1, base.m_123343_());
        // Columns on wet ground are skipped.
        if (isWetGround(level, ground)) {
            return;
        }
        List<BuildJob> columnJobs = new ArrayList<>();
        // All or nothing: if any of the three blocks cannot go in, the whole column is left out.
        for (int y = 0; y < 3; y++) {
            BlockPos target = new BlockPos(base.m_123341_(), surface + y, base.m_123343_());
            if (!canWallUseTarget(level, target, wall, cap)) {
                return;
            }
            columnJobs.add(BuildJob.place(target, wall, 2));
        }
        // Example: offsets 4, 8 and -4 get a cap as a fourth block, while 3 and 5 do not.
        if (Math.floorMod(offset, 4) == 0) {
            BlockPos target = new BlockPos(base.m_123341_(), surface + 3, base.m_123343_());
            if (canWallUseTarget(level, target, wall, cap)) {
                columnJobs.add(BuildJob.place(target, cap, 2));
            }
        }
        jobs.addAll(columnJobs);
    }

    private static int stableWallSurfaceY(ServerLevel level, BlockPos base, BlockState wall, BlockState cap) {
        // Starts at the floor and steps down while the block is a wall or cap block. Example:
        // floor 66 with wall blocks at 64 to 66 over ground at 63 returns 64.
        int y = floorY(level, base);
        while (y > level.m_141937_()) {
            BlockState state = level.m_8055_(new BlockPos(base.m_123341_(), y, base.m_123343_()));
            if (!isWallConstructionBlock(state, wall, cap)) {
                break;
            }
            y--;
        }
        return y + 1;
    }

    private static boolean canWallUseTarget(ServerLevel level, BlockPos target, BlockState wall, BlockState cap) {
        // Both level checks must pass for the position; otherwise the column is dropped.
        if (!level.m_46749_(target) || !level.m_46739_(target)) {
            return false;
        }
        BlockState existing = level.m_8055_(target);
        // Accepts the wall and cap blocks already in place as well as anything the village may
        // build over.
        return existing.equals(wall)
                || existing.equals(cap)
                || isWallConstructionBlock(existing, wall, cap)
                || canVillageBuildOver(existing);
    }

    private static boolean isWallConstructionBlock(BlockState state, BlockState wall, BlockState cap) {
        // Compares blocks rather than full states, so any state of the wall or cap block counts.
        return state.m_60713_(wall.m_60734_()) || state.m_60713_(cap.m_60734_());
    }

    private static void addLibraryJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // One 11 by 9 building, 5 high; interior offsets are relative to the floor centre, and dy
        // 1 is the first level above the floor.
        addBuilding(level, origin, jobs, 11, 9, 5, Blocks.f_50705_.m_49966_(), Blocks.f_50010_.m_49966_(), Blocks.f_50078_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50403_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, 0, 1, 0, Blocks.f_50624_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, -2, 1, 2, Blocks.f_50078_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, 2, 1, 2, Blocks.f_50078_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, -4, 1, 1, Blocks.f_50078_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, 4, 1, 1, Blocks.f_50078_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, 0, 1, 3, Blocks.f_50621_.m_49966_(), 4);
        addInteriorJob(level, jobs, origin, 0, 1, -3, Blocks.f_50081_.m_49966_(), 4);
    }

    private static void addLargeHouseJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // The first house is 13 by 11; the second, built 16 blocks toward -Z, is 11 by 9, and both
        // share the site's floor height.
        addBuilding(level, origin, jobs, 13, 11, 5, Blocks.f_50741_.m_49966_(), Blocks.f_50005_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50399_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin, -3, 1, 2, Blocks.f_50091_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin, 3, 1, 2, Blocks.f_50087_.m_49966_(), 3);
        // The bed's foot is at dx 0, dz 3 and its head one block further toward +Z, inside the
        // back wall at dz 5.
        addBedJob(jobs, origin, 0, 3, Blocks.f_50018_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin, -4, 1, -1, Blocks.f_50094_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin, 4, 1, -1, Blocks.f_50618_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin, 0, 1, 0, Blocks.f_50081_.m_49966_(), 3);
        addBuilding(level, origin.m_7918_(0, 0, -16), jobs, 11, 9, 5, Blocks.f_50705_.m_49966_(), Blocks.f_50010_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50398_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin.m_7918_(0, 0, -16), -2, 1, 2, Blocks.f_50087_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin.m_7918_(0, 0, -16), 2, 1, 2, Blocks.f_50091_.m_49966_(), 3);
        addBedJob(jobs, origin.m_7918_(0, 0, -16), 0, 2, Blocks.f_50028_.m_49966_(), 3);
        addInteriorJob(level, jobs, origin.m_7918_(0, 0, -16), 0, 1, 0, Blocks.f_50081_.m_49966_(), 3);
    }

    private static void addOuterHamletJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // Two small houses either side of the site, one shifted 6 blocks toward -X and one 8
        // toward +X and 5 toward +Z, each with its own bed and furnishings.
        addBuilding(level, origin.m_7918_(-6, 0, 0), jobs, 11, 9, 5, Blocks.f_50705_.m_49966_(), Blocks.f_50010_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50398_.m_49966_(), 7);
        addBedJob(jobs, origin.m_7918_(-6, 0, 0), 0, 2, Blocks.f_50028_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(-6, 0, 0), 3, 1, 2, Blocks.f_50715_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(-6, 0, 0), -3, 1, 2, Blocks.f_50618_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(-6, 0, 0), 0, 1, 0, Blocks.f_50081_.m_49966_(), 7);
        addBuilding(level, origin.m_7918_(8, 0, 5), jobs, 11, 9, 5, Blocks.f_50741_.m_49966_(), Blocks.f_50005_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50399_.m_49966_(), 7);
        addBedJob(jobs, origin.m_7918_(8, 0, 5), 0, 2, Blocks.f_50025_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(8, 0, 5), -3, 1, 2, Blocks.f_50618_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(8, 0, 5), 3, 1, 2, Blocks.f_50091_.m_49966_(), 7);
        addInteriorJob(level, jobs, origin.m_7918_(8, 0, 5), 0, 1, 0, Blocks.f_50081_.m_49966_(), 7);
    }

    private static void addFarHomeJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // Two 13 by 11 houses offset in opposite directions from the site, each with a bed and
        // furnishings.
        addBuilding(level, origin.m_7918_(-8, 0, -4), jobs, 13, 11, 5, Blocks.f_50745_.m_49966_(), Blocks.f_50009_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50403_.m_49966_(), 8);
        addBedJob(jobs, origin.m_7918_(-8, 0, -4), -3, 3, Blocks.f_50027_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(-8, 0, -4), 3, 1, 2, Blocks.f_50622_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(-8, 0, -4), -4, 1, 0, Blocks.f_50087_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(-8, 0, -4), 0, 1, 0, Blocks.f_50081_.m_49966_(), 8);
        addBuilding(level, origin.m_7918_(9, 0, 6), jobs, 13, 11, 5, Blocks.f_50742_.m_49966_(), Blocks.f_50006_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50400_.m_49966_(), 8);
        addBedJob(jobs, origin.m_7918_(9, 0, 6), 0, 3, Blocks.f_50066_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(9, 0, 6), -3, 1, 2, Blocks.f_50617_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(9, 0, 6), 3, 1, 2, Blocks.f_50618_.m_49966_(), 8);
        addInteriorJob(level, jobs, origin.m_7918_(9, 0, 6), 0, 1, 0, Blocks.f_50081_.m_49966_(), 8);
    }

    private static void addMarketQuarterJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // A 17 by 13 hall, 6 high, with furnishings along two rows and a bed.
        addBuilding(level, origin, jobs, 17, 13, 6, Blocks.f_50705_.m_49966_(), Blocks.f_50010_.m_49966_(), Blocks.f_50222_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50398_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, -5, 1, 1, Blocks.f_50619_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, -3, 1, 1, Blocks.f_50618_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, 3, 1, 1, Blocks.f_50621_.m_49966_(), 9);
        addBedJob(jobs, origin, 5, 1, Blocks.f_50018_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, 0, 1, 4, Blocks.f_50680_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, -5, 1, 4, Blocks.f_50087_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, 5, 1, 4, Blocks.f_50618_.m_49966_(), 9);
        addInteriorJob(level, jobs, origin, 0, 1, 0, Blocks.f_50081_.m_49966_(), 9);
    }

    private static void addTavernJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // A 15 by 13 building, 6 high, with furnishings across the room.
        addBuilding(level, origin, jobs, 15, 13, 6, Blocks.f_50745_.m_49966_(), Blocks.f_50009_.m_49966_(), Blocks.f_50652_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50403_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 0, 1, -2, Blocks.f_50683_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, -4, 1, 2, Blocks.f_50618_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, -3, 1, 2, Blocks.f_50618_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 3, 1, 2, Blocks.f_50132_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 4, 1, 2, Blocks.f_50132_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 0, 1, 4, Blocks.f_50091_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, -1, 1, 4, Blocks.f_50087_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 1, 1, 4, Blocks.f_50094_.m_49966_(), 5);
        addInteriorJob(level, jobs, origin, 0, 1, 0, Blocks.f_50081_.m_49966_(), 5);
    }

    private static void addTownHallJobs(ServerLevel level, BlockPos origin, List<BuildJob> jobs) {
        // The tallest building, 17 by 13 and 8 high.
        addBuilding(level, origin, jobs, 17, 13, 8, Blocks.f_50387_.m_49966_(), Blocks.f_50222_.m_49966_(), Blocks.f_50705_.m_49966_(), Blocks.f_50185_.m_49966_(), Blocks.f_50411_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, 0, 1, 0, Blocks.f_50680_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, -4, 1, 0, Blocks.f_50624_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, 4, 1, 0, Blocks.f_50624_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, -5, 1, 3, Blocks.f_50078_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, 5, 1, 3, Blocks.f_50621_.m_49966_(), 6);
        addInteriorJob(level, jobs, origin, 0, 1, -3, Blocks.f_50081_.m_49966_(), 6);
    }

    private static void addBuilding(ServerLevel level, BlockPos origin, List<BuildJob> jobs, int width, int depth, int height, BlockState wall, BlockState pillar, BlockState floor, BlockState window, BlockState roof, int stage) {
        // Example: width 11 gives halfWidth 5, so the floor and walls span -5 to 5 and the cleared
        // margin and roof span -6 to 6. An even width such as 12 gives halfWidth 6 and so 13
        // blocks.
        int halfWidth = width / 2;
        int halfDepth = depth / 2;
        int baseY = origin.m_123342_();
        for (int x = -halfWidth - 1; x <= halfWidth + 1; x++) {
            for (int z = -halfDepth - 1; z <= halfDepth + 1; z++) {
                // Clears from one above the floor to one above the roof level, across the
                // footprint and the one-block margin.
                for (int y = 1; y <= height + 1; y++) {
                    jobs.add(BuildJob.clear(new BlockPos(origin.m_123341_() + x, baseY + y, origin.m_123343_() + z), stage));
                }
            }
        }
        for (int x = -halfWidth; x <= halfWidth; x++) {
            for (int z = -halfDepth; z <= halfDepth; z++) {
                boolean edge = Math.abs(x) == halfWidth || Math.abs(z) == halfDepth;
                // The floor replaces the ground-level layer of the footprint at the site's Y.
                jobs.add(BuildJob.place(new BlockPos(origin.m_123341_() + x, baseY, origin.m_123343_() + z), floor, stage));
                if (edge) {
                    // Walls run from one above the floor to one below the roof; corners use the
                    // pillar block.
                    for (int y = 1; y < height; y++) {
                        BlockState state = wall;
                        boolean corner = Math.abs(x) == halfWidth && Math.abs(z) == halfDepth;
                        // Leaves a two-high opening in the middle of the -Z wall, where the door
                        // halves go below.
                        boolean frontDoor = z == -halfDepth && x == 0 && y <= 2;
                        // Windows sit on the third level wherever x + z is a multiple of 4, except
                        // at corners.
                        boolean windowSlot = y == 3 && !corner && Math.floorMod(x + z, 4) == 0;
                        if (frontDoor) {
                            continue;
                        }
                        if (corner) {
                            state = pillar;
                        } else if (windowSlot) {
                            state = window;
                        }
                        jobs.add(BuildJob.place(new BlockPos(origin.m_123341_() + x, baseY + y, origin.m_123343_() + z), state, stage));
                    }
                }
            }
        }
        // Both door halves share one facing and differ only in the half property.
        BlockState lowerDoor = Blocks.f_50154_.m_49966_()
                .m_61124_(DoorBlock.f_52726_, Direction.SOUTH)
                .m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        BlockState upperDoor = lowerDoor.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
        jobs.add(BuildJob.place(new BlockPos(origin.m_123341_(), baseY + 1, origin.m_123343_() - halfDepth), lowerDoor, stage));
        jobs.add(BuildJob.place(new BlockPos(origin.m_123341_(), baseY + 2, origin.m_123343_() - halfDepth), upperDoor, stage));
        // The roof covers the footprint and the margin at the building's full height.
        for (int x = -halfWidth - 1; x <= halfWidth + 1; x++) {
            for (int z = -halfDepth - 1; z <= halfDepth + 1; z++) {
                jobs.add(BuildJob.place(new BlockPos(origin.m_123341_() + x, baseY + height, origin.m_123343_() + z), roof, stage));
            }
        }
    }

    private static void addInteriorJob(ServerLevel level, List<BuildJob> jobs, BlockPos origin, int dx, int dy, int dz, BlockState state, int stage) {
        int baseY = origin.m_123342_();
        // Clearing first removes an allowed block so the placement can go in; a block that may not
        // be cleared stays and the placement then waits.
        jobs.add(BuildJob.clear(new BlockPos(origin.m_123341_() + dx, baseY + dy, origin.m_123343_() + dz), stage));
        jobs.add(BuildJob.place(new BlockPos(origin.m_123341_() + dx, baseY + dy, origin.m_123343_() + dz), state, stage));
    }

    private static void addBedJob(List<BuildJob> jobs, BlockPos origin, int dx, int dz, BlockState bed, int stage) {
        int y = origin.m_123342_() + 1;
        BlockPos foot = new BlockPos(origin.m_123341_() + dx, y, origin.m_123343_() + dz);
        // The head is one block toward +Z from the foot, and both halves face that way.
        BlockPos head = foot.m_121945_(Direction.SOUTH);
        BlockState footState = bed.m_61124_(BedBlock.f_54117_, Direction.SOUTH).m_61124_(BedBlock.f_49440_, BedPart.FOOT);
        BlockState headState = footState.m_61124_(BedBlock.f_49440_, BedPart.HEAD);
        // Both cells are cleared before either half is placed, so no bed half goes down while the
        // other cell is still blocked.
        jobs.add(BuildJob.clear(foot, stage));
        jobs.add(BuildJob.clear(head, stage));
        jobs.add(BuildJob.place(foot, footState, stage));
        jobs.add(BuildJob.place(head, headState, stage));
    }

    private static void addSurfaceJob(ServerLevel level, List<BuildJob> jobs, BlockPos at, BlockState state, int yOffset) {
        // Jobs from this overload are tagged stage 1.
        addSurfaceJob(level, jobs, at, state, yOffset, 1);
    }

    private static void addSurfaceJob(ServerLevel level, List<BuildJob> jobs, BlockPos at, BlockState state, int yOffset, int stage) {
        // yOffset 0 replaces the ground block itself; a larger offset targets the air above it.
        BlockPos pos = new BlockPos(at.m_123341_(), floorY(level, at) + yOffset, at.m_123343_());
        if (yOffset > 0) {
            // Anything above the ground is cleared first so the placement can go in.
            jobs.add(BuildJob.clear(pos, stage));
        }
        jobs.add(BuildJob.place(pos, state, stage));
    }

    private static int surfaceY(ServerLevel level, BlockPos pos) {
        // The heightmap ignores leaves, so tree canopies do not count as the surface.
        return level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.m_123341_(), pos.m_123343_());
    }

    private static int floorY(ServerLevel level, BlockPos pos) {
        // One below the surface, but never below the level's lower bound from m_141937_.
        return Math.max(level.m_141937_(), surfaceY(level, pos) - 1);
    }

    private static boolean isWetGround(ServerLevel level, BlockPos ground) {
        // Ground counts as wet when it or the block above holds any fluid.
        return !level.m_6425_(ground).m_76178_() || !level.m_6425_(ground.m_7494_()).m_76178_();
    }

    private static int runGrowthJob(ServerLevel level, BuildJob job) {
        // Both level checks must pass; otherwise the job changes nothing and, in
        // isGrowthJobComplete, stays incomplete.
        if (!level.m_46749_(job.pos) || !level.m_46739_(job.pos)) {
            return 0;
        }
        BlockState existing = level.m_8055_(job.pos);
        // A clear job removes only what canVillageClearObstruction allows, and ground the village
        // may build over, such as a rise of grass or dirt above the floor. Anything else is left
        // in place, and the job stays open.
        if (job.clear) {
            if (existing.m_60795_()) {
                return 0;
            }
            if (!canVillageClearObstruction(existing) && !canVillageBuildOver(existing)) {
                return 0;
            }
            level.m_46597_(job.pos, Blocks.f_50016_.m_49966_());
            return 1;
        }
        if (existing.equals(job.state)) {
            return 0;
        }
        // A block of the same kind in another state is replaced outright, such as a door half or
        // bed with other properties, without the build-over check.
        if (existing.m_60713_(job.state.m_60734_())) {
            level.m_46597_(job.pos, job.state);
            return 1;
        }
        // Any other block must be one the village may build over; otherwise nothing is placed.
        if (!canVillageBuildOver(existing)) {
            return 0;
        }
        level.m_46597_(job.pos, job.state);
        return 1;
    }

    private static boolean isGrowthJobComplete(ServerLevel level, BuildJob job) {
        if (!level.m_46749_(job.pos) || !level.m_46739_(job.pos)) {
            return false;
        }
        BlockState existing = level.m_8055_(job.pos);
        // A place job is done only when the full state matches, and a clear job only when the
        // position holds air. A place job over a block that may not be replaced stays open, and
        // every run retries from it.
        return job.clear ? existing.m_60795_() : existing.equals(job.state);
    }

    /**
     * Resident offsets along X are slot * 2 - residents, eight blocks toward +Z of the site, where
     * no building's roof reaches on those columns, so they stand on the ground. Two residents land
     * at -2 and 0, and one lands at -1. Only villagers actually added to the level are counted.
     */
    private static int spawnResidentsForBuilding(ServerLevel level, String building, BlockPos site) {
        int residents = switch (building) {
            // The library, paths and walls add no residents.
            case "large_homes" -> 2;
            case "tavern", "town_hall" -> 1;
            case "outer_hamlet", "far_homes", "market_quarter" -> 2;
            default -> 0;
        };
        int spawned = 0;
        for (int slot = 0; slot < residents; slot++) {
            BlockPos spawnPos = findSpawnSpotNear(level, site.m_7918_(slot * 2 - residents, 0, 8));
            if (spawnPos == null) {
                continue;
            }
            Villager villager = EntityType.f_20492_.m_20615_(level);
            if (villager == null) {
                continue;
            }
            // Spawned at the block centre with a random yaw; identity gives the new villager a
            // name before it joins the level.
            villager.m_7678_(spawnPos.m_123341_() + 0.5D, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5D, level.f_46441_.m_188501_() * 360.0F, 0.0F);
            identity(villager);
            if (level.m_7967_(villager)) {
                spawned++;
            }
        }
        return spawned;
    }

    private static BlockPos findSpawnSpotNear(ServerLevel level, BlockPos preferred) {
        // Searches growing squares up to radius 8 around the preferred point and returns the first
        // surface position where that position and the one above both pass the level's check; null
        // means the slot is skipped.
        for (int radius = 0; radius <= 8; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos surface = new BlockPos(preferred.m_123341_() + dx, surfaceY(level, preferred.m_7918_(dx, 0, dz)), preferred.m_123343_() + dz);
                    if (level.m_46859_(surface) && level.m_46859_(surface.m_7494_())) {
                        return surface;
                    }
                }
            }
        }
        return null;
    }

    private static void markBuildingRecognized(ServerLevel level, String building, BlockPos site) {
        // A box reaching 72 blocks sideways and 32 blocks up and down from the site.
        AABB search = new AABB(site.m_123341_() - 72.0D, site.m_123342_() - 32.0D, site.m_123343_() - 72.0D, site.m_123341_() + 72.0D, site.m_123342_() + 32.0D, site.m_123343_() + 72.0D);
        for (AbstractVillager villager : level.m_6443_(AbstractVillager.class, search, entity -> entity.m_6084_() && entity instanceof Villager)) {
            CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
            CompoundTag tag = root.m_128469_(GROWTH);
            // Every villager in the box records this building and site under its Growth tag and
            // gets identity and preferences if missing.
            tag.m_128359_("KnownBuilding", building);
            writePos(tag, "KnownSite", site);
            root.m_128365_(GROWTH, tag);
            villager.getPersistentData().m_128365_(ROOT, root);
            ensureVillageSocialData(villager);
        }
    }

    /**
     * A block holding any fluid is never built over, even if it appears in the lists below. The
     * cobblestone of the village's own roads may be, so a later floor can cover a road's end.
     */
    private static boolean canVillageBuildOver(BlockState state) {
        // A fluid check comes first, so every block in the lists below still needs to be free of
        // fluid.
        if (!state.m_60819_().m_76178_()) {
            return false;
        }
        // Anything the village may replace or clear may also be built over, so the three checks
        // form nested sets.
        return canVillageReplace(state)
                || canVillageClearObstruction(state)
                || state.m_60713_(Blocks.f_50440_)
                || state.m_60713_(Blocks.f_50493_)
                || state.m_60713_(Blocks.f_50546_)
                || state.m_60713_(Blocks.f_50599_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_152481_)
                || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_49992_)
                || state.m_60713_(Blocks.f_49993_)
                || state.m_60713_(Blocks.f_49994_)
                || state.m_60713_(Blocks.f_50129_)
                || state.m_60713_(Blocks.f_50652_);
    }

    private static boolean canVillageReplace(BlockState state) {
        // Air, blocks passing m_247087_ and the listed blocks, all only when they hold no fluid.
        return state.m_60819_().m_76178_()
                && (state.m_60795_()
                || state.m_247087_()
                || state.m_60713_(Blocks.f_50034_)
                || state.m_60713_(Blocks.f_50359_)
                || state.m_60713_(Blocks.f_50035_)
                || state.m_60713_(Blocks.f_50360_)
                || state.m_60713_(Blocks.f_50125_)
                || state.m_60713_(Blocks.f_50191_)
                || state.m_60713_(Blocks.f_50111_)
                || state.m_60713_(Blocks.f_50112_));
    }

    private static boolean canVillageClearObstruction(BlockState state) {
        // Adds the listed blocks to the replaceable set; these are what clear jobs may remove and
        // what site scoring rates at 2 rather than 50.
        return canVillageReplace(state)
                || state.m_60713_(Blocks.f_50050_)
                || state.m_60713_(Blocks.f_50051_)
                || state.m_60713_(Blocks.f_50052_)
                || state.m_60713_(Blocks.f_50053_)
                || state.m_60713_(Blocks.f_50054_)
                || state.m_60713_(Blocks.f_50055_)
                || state.m_60713_(Blocks.f_220838_)
                || state.m_60713_(Blocks.f_271115_)
                || state.m_60713_(Blocks.f_49999_)
                || state.m_60713_(Blocks.f_50000_)
                || state.m_60713_(Blocks.f_50001_)
                || state.m_60713_(Blocks.f_50002_)
                || state.m_60713_(Blocks.f_50003_)
                || state.m_60713_(Blocks.f_50004_)
                || state.m_60713_(Blocks.f_220832_)
                || state.m_60713_(Blocks.f_271170_)
                || state.m_60713_(Blocks.f_50011_)
                || state.m_60713_(Blocks.f_50012_)
                || state.m_60713_(Blocks.f_50013_)
                || state.m_60713_(Blocks.f_50014_)
                || state.m_60713_(Blocks.f_50015_)
                || state.m_60713_(Blocks.f_50043_)
                || state.m_60713_(Blocks.f_220836_)
                || state.m_60713_(Blocks.f_271348_);
    }

    private static String growthSummary(GrowthData growth) {
        // Reported before anything else, so a small village shows this line even when growth state
        // exists.
        if (growth.population < 3) {
            return "Village growth: waiting for at least 3 villagers.";
        }
        // A building in progress is reported with its site and the saved job index rather than the
        // stage.
        if (!NO_ACTIVE_BUILDING.equals(growth.activeBuilding)) {
            BlockPos site = growth.activeSite;
            return "Village growth: building " + buildingLabel(growth.activeBuilding) + " at " + site.m_123341_() + "," + site.m_123342_() + "," + site.m_123343_() + " | step " + growth.activeJob + " | speed x" + buildingSpeedMultiplier;
        }
        // Stages 9 and up, and any other value, show the market quarter line.
        String stageName = switch (growth.stage) {
            case 0 -> "planning paths";
            case 1 -> "market paths started";
            case 2 -> "stone walls under construction";
            case 3 -> "larger homes under construction";
            case 4 -> "library construction underway";
            case 5 -> "tavern construction underway";
            case 6 -> "town hall expansion underway";
            case 7 -> "outer hamlet recognized";
            case 8 -> "far homes recognized";
            default -> "market quarter recognized";
        };
        String recognized = growth.recognizedBuildings > 0 ? " | recognized " + growth.recognizedBuildings + " buildings, last " + buildingLabel(growth.lastRecognizedBuilding) : "";
        return "Village growth: " + stageName + " | population " + growth.population + recognized + " | speed x" + buildingSpeedMultiplier;
    }

    private static PreferenceData preferences(AbstractVillager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        CompoundTag tag = root.m_128469_(PREFERENCES);
        // If any of the three keys is missing, all three are written again from the UUID, which
        // gives the same values as before for that villager.
        if (!tag.m_128441_("Likes") || !tag.m_128441_("Dislikes") || !tag.m_128441_("FavoriteGift")) {
            // Different salts give the like, dislike and gift independent positions in their
            // lists.
            int likeIndex = stableIndex(villager.m_20148_(), 13, LIKES.length);
            int dislikeIndex = stableIndex(villager.m_20148_(), 29, DISLIKES.length);
            int giftIndex = stableIndex(villager.m_20148_(), 43, FAVORITE_GIFTS.length);
            tag.m_128359_("Likes", LIKES[likeIndex]);
            tag.m_128359_("Dislikes", DISLIKES[dislikeIndex]);
            tag.m_128359_("FavoriteGift", FAVORITE_GIFTS[giftIndex].name);
            root.m_128365_(PREFERENCES, tag);
            villager.getPersistentData().m_128365_(ROOT, root);
        }
        return new PreferenceData(tag.m_128461_("Likes"), tag.m_128461_("Dislikes"), tag.m_128461_("FavoriteGift"));
    }

    private static boolean isFavoriteGift(ItemStack stack, String favoriteGift) {
        for (FavoriteGift gift : FAVORITE_GIFTS) {
            // The label must be the villager's stored one and the stack must be its paired item; a
            // stored label not in the list never matches.
            if (gift.name.equals(favoriteGift) && stack.m_150930_(gift.item)) {
                return true;
            }
        }
        return false;
    }

    private static int relationshipBetween(AbstractVillager first, AbstractVillager second) {
        CompoundTag firstRoot = first.getPersistentData().m_128469_(ROOT);
        CompoundTag firstLinks = firstRoot.m_128469_(LINKS);
        String secondId = second.m_20148_().toString();
        // Only the first villager's cache is checked; since the generated value does not depend on
        // the order of the two UUIDs, generating again would give the same number.
        if (firstLinks.m_128441_(secondId)) {
            return firstLinks.m_128451_(secondId);
        }
        int points = generatedVillagerRelationship(first.m_20148_(), second.m_20148_());
        // The value is stored on both villagers under each other's UUID string.
        firstLinks.m_128405_(secondId, points);
        firstRoot.m_128365_(LINKS, firstLinks);
        first.getPersistentData().m_128365_(ROOT, firstRoot);
        CompoundTag secondRoot = second.getPersistentData().m_128469_(ROOT);
        CompoundTag secondLinks = secondRoot.m_128469_(LINKS);
        secondLinks.m_128405_(first.m_20148_().toString(), points);
        secondRoot.m_128365_(LINKS, secondLinks);
        second.getPersistentData().m_128365_(ROOT, secondRoot);
        return points;
    }

    // Deterministic score in the range -60..100 derived from both UUIDs.
    private static int generatedVillagerRelationship(UUID first, UUID second) {
        // XOR and addition do not depend on order, so swapping the UUIDs gives the same score.
        // Example: UUIDs with most significant bits 0 and least 1 and 2 give low 3 and high 0, so
        // mixed 93, floorMod 93, and a score of 33.
        long low = first.getLeastSignificantBits() ^ second.getLeastSignificantBits();
        long high = first.getMostSignificantBits() + second.getMostSignificantBits();
        long mixed = (low * 31L) + (high * 17L);
        int positive = (int) Math.floorMod(mixed, 161L);
        return positive - 60;
    }

    private static int stableIndex(UUID uuid, int salt, int length) {
        // Overflow wraps silently and floorMod keeps the index non-negative. Example: most
        // significant bits 1, least 2 and salt 13 give 31 + 2 + 13 = 46, which is index 6 of a
        // 10-entry list.
        long mixed = uuid.getMostSignificantBits() * 31L + uuid.getLeastSignificantBits() + salt;
        return Math.floorMod(mixed, length);
    }

    private static String relationLabel(int points) {
        // Bands: 85 and up Crush, 70 to 84 Very Close, 40 to 69 Friends, 15 to 39 Friendly, -14 to
        // 14 Neutral, -44 to -15 Tense, and -45 or less Rivals.
        if (points >= 85) {
            return "Crush";
        }
        if (points >= 70) {
            return "Very Close";
        }
        if (points >= 40) {
            return "Friends";
        }
        if (points >= 15) {
            return "Friendly";
        }
        if (points <= -45) {
            return "Rivals";
        }
        if (points <= -15) {
            return "Tense";
        }
        return "Neutral";
    }

    private static String villagerRole(AbstractVillager villager) {
        if (villager instanceof Villager worker) {
            // Non-Villager subclasses fall through to the plain Villager role.
            return titleCase(worker.m_7141_().m_35571_().toString());
        }
        return "Villager";
    }

    private static String titleCase(String value) {
        // Example: "leather_worker" becomes "Leather Worker"; repeated underscores leave empty
        // words, which are skipped.
        String text = value.toLowerCase(Locale.ROOT).replace('_', ' ');
        String[] words = text.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // An input with no words falls back to Villager.
        return builder.length() == 0 ? "Villager" : builder.toString();
    }

    private static int progress(int points) {
        int stageStart;
        int stageEnd;
        if (points < 50) {
            stageStart = 0;
            stageEnd = 50;
        } else if (points < 120) {
            stageStart = 50;
            stageEnd = 120;
        } else if (points < 220) {
            stageStart = 120;
            stageEnd = 220;
        } else if (points < 300) {
            stageStart = 220;
            stageEnd = 300;
        } else {
            stageStart = 300;
            stageEnd = 400;
        }
        // Percentage within the current stage. Example: 85 points is (85 - 50) * 100 / 70 = 50,
        // and 350 points is 50 in the 300 to 400 band, while 400 or more stays at 100.
        return Math.min(100, Math.max(0, ((points - stageStart) * 100) / Math.max(1, stageEnd - stageStart)));
    }

    private static String stage(int points, boolean married, IdentityData identity) {
        if (married) {
            return "Married";
        }
        if (points >= 300) {
            // Only the exact gender Female gives Girlfriend; Male, Unknown and anything else give
            // Boyfriend.
            return identity.gender().equals("Female") ? "Girlfriend" : "Boyfriend";
        }
        if (points >= 220) {
            return "Best Friend";
        }
        if (points >= 120) {
            return "Friend";
        }
        if (points >= 50) {
            return "Acquaintance";
        }
        return "Stranger";
    }

    private static String preferredPlayerName(ServerPlayer player) {
        String stored = player.getPersistentData().m_128461_(PLAYER_NAME);
        // A blank stored name falls back to the account name, which is not stored here.
        if (stored != null && !stored.isBlank()) {
            return stored;
        }
        return player.m_36316_().getName();
    }

    private static String personalize(ServerPlayer player, String dialogue) {
        // Replaces every occurrence of the placeholder, not only the first.
        return dialogue.replace("%player%", preferredPlayerName(player));
    }

    private static IdentityData identity(AbstractVillager villager) {
        CompoundTag root = villager.getPersistentData().m_128469_(ROOT);
        CompoundTag tag = root.m_128469_(IDENTITY);
        // Both keys must exist; otherwise a new gender and name are drawn from the villager's own
        // random source and stored.
        if (tag.m_128441_("Name") && tag.m_128441_("Gender")) {
            return new IdentityData(tag.m_128461_("Name"), tag.m_128461_("Gender"));
        }
        boolean female = villager.m_217043_().m_188499_();
        String gender = female ? "Female" : "Male";
        String[] names = female ? FEMALE_NAMES : MALE_NAMES;
        String name = names[villager.m_217043_().m_188503_(names.length)];
        tag.m_128359_("Name", name);
        tag.m_128359_("Gender", gender);
        root.m_128365_(IDENTITY, tag);
        villager.getPersistentData().m_128365_(ROOT, root);
        // The generated name becomes the villager's name component unless m_8077_ reports true,
        // which leaves that existing name in place.
        if (!villager.m_8077_()) {
            villager.m_6593_(Component.m_237113_(name));
        }
        return new IdentityData(name, gender);
    }

    /**
     * Mutable so actions can change points and flags in place before save writes them back.
     */
    private static final class RelationshipData {
        private int points;
        private boolean married;
        private boolean child;

        private RelationshipData(int points, boolean married, boolean child) {
            this.points = points;
            this.married = married;
            this.child = child;
        }
    }

    private record IdentityData(String name, String gender) {
        /**
         * Used by sendRaw when no villager is in reach; its gender makes stage report Boyfriend at
         * 300 points.
         */
        private static IdentityData unknown() {
            return new IdentityData("Unknown Villager", "Unknown");
        }
    }

    private record PreferenceData(String likes, String dislikes, String favoriteGift) {
        /**
         * Fallback shown when no villager is in reach; isFavoriteGift would never match its gift
         * label.
         */
        private static PreferenceData unknown() {
            return new PreferenceData("unknown", "unknown", "any thoughtful gift");
        }
    }

    private record FavoriteGift(String name, Item item) {
    }

    /**
     * Points gained, the villager's line with the gain appended, and the status text.
     */
    private record AnswerResult(int points, String dialogue, String status) {
    }

    /**
     * Saved on the anchor by saveGrowth and read back by growthDataFor. activeJob is the resume
     * index into the rebuilt job list, and stage is the highest building stage completed so far.
     */
    private record GrowthData(BlockPos center, int nextJob, int stage, int population, String activeBuilding, BlockPos activeSite, int activeJob, int recognizedBuildings, String lastRecognizedBuilding) {
        private GrowthData withPopulation(int newPopulation) {
            return new GrowthData(center, nextJob, stage, newPopulation, activeBuilding, activeSite, activeJob, recognizedBuildings, lastRecognizedBuilding);
        }

        private GrowthData withProgress(int newActiveJob, int newPopulation) {
            // Sets nextJob and activeJob to the same index, so either tag resumes at the same job.
            return new GrowthData(center, newActiveJob, stage, newPopulation, activeBuilding, activeSite, newActiveJob, recognizedBuildings, lastRecognizedBuilding);
        }

        private GrowthData completeActiveBuilding(int newPopulation) {
            // Example: completing the library, stage 4, from stage 3 gives 4; an older building
            // never lowers the stage.
            int completedStage = Math.max(stage, RelationshipServer.stageForBuilding(activeBuilding));
            // Resets both job counters, counts one more recognised building, remembers its id, and
            // keeps the site of the finished building.
            return new GrowthData(center, 0, completedStage, newPopulation, NO_ACTIVE_BUILDING, activeSite, 0, recognizedBuildings + 1, activeBuilding);
        }
    }

    private record BuildJob(BlockPos pos, BlockState state, int stage, boolean clear) {
        private static BuildJob place(BlockPos pos, BlockState state, int stage) {
            return new BuildJob(pos, state, stage, false);
        }

        private static BuildJob clear(BlockPos pos, int stage) {
            // A clear job carries the air state, and its clear flag tells runGrowthJob to remove
            // instead of place.
            return new BuildJob(pos, Blocks.f_50016_.m_49966_(), stage, true);
        }
    }
}
