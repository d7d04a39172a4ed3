// The example host: plays the game's part over the stand-in of stubs/, and no more. It loads the mod
// as the game does, starts a flat single-player server, logs one player in and takes the player's
// inputs, one a line, printing after each what the player now sees.
package host;

import com.beldator.village_relationships_b88a78d1_8242d80e.platform.forge.VillageRelationshipsMod;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.npc.VillagerData;
import net.minecraft.world.entity.npc.VillagerProfession;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Each host gets its own level, player and dispatcher, but minecraft comes from a static call. The
 * constructor overwrites that object's connection, user, level, player and screen fields, so the
 * client side follows the newest host. The mod itself is loaded only once per process, through the
 * static loadReport.
 */
public final class ExampleHost {
    /**
     * This is null until the first load succeeds; after that every load call returns this same
     * unmodifiable list without loading again.
     */
    private static List<String> loadReport;

    public final ServerLevel level = new ServerLevel(0L);
    public final ServerPlayer player;
    private final Minecraft minecraft = Minecraft.m_91087_();
    /**
     * This is filled by the RegisterCommandsEvent the constructor posts; the cmd input executes
     * against it with the player as source.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** Starts the single-player server and logs the player in; the mod is loaded first, once. */
    public ExampleHost() {
        // Loading comes before any event is posted, so the mod is constructed before commands are
        // registered and before the login event goes out; from the second host on, this call only
        // returns the cached report.
        load();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        // nameUUIDFromBytes is deterministic, so every host's player gets the same UUID from the
        // name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8)), "Steve");
        player = new ServerPlayer(level, profile);
        player.m_7678_(0.0D, ServerLevel.GROUND_TOP + 1, 0.0D, 0.0F, 0.0F);
        // Level 4 passes every permission check; the op input lowers it later, which is how tests
        // reach operator-only refusals.
        player.permissionLevel = 4;
        level.m_7967_(player);
        // Messages to and from the player wait in this connection until deliver is called, which
        // both tick and sees do.
        minecraft.connection = new Connection(player);
        minecraft.user = new User(profile.getName());
        ClientLevel clientLevel = new ClientLevel(0L);
        minecraft.f_91073_ = clientLevel;
        minecraft.f_91074_ = new LocalPlayer(clientLevel, profile);
        // The screen starts empty, so any screen present after construction was opened by the
        // login event or by the tick that follows.
        minecraft.f_91080_ = null;
        // Clearing drops any chat the client object still holds, so the first view shows only what
        // this login produced.
        minecraft.chat.clear();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        // One tick delivers what the login sent before anyone reads the view; JobsTest expects the
        // name prompt to be open right after construction.
        tick();
    }

    /** Loads the mod as the game does, once per process, and says what loading registered. */
    public static synchronized List<String> load() {
        if (loadReport != null) {
            return loadReport;
        }
        // The report lists each item id the mod added, then one line per tab with the ids the mod
        // put there, such as "tab minecraft:building_blocks: []" when it adds nothing.
        List<String> report = new ArrayList<>();
        try {
            // The game's own items are registered before any mod loads.
            Class.forName(Items.class.getName());
            IEventBus modBus = FMLJavaModLoadingContext.construct(VillageRelationshipsMod.class).getModEventBus();
            // Set.copyOf freezes the ids present now; comparing them with the live key set after
            // registering leaves only what was added.
            Set<ResourceLocation> before = Set.copyOf(ForgeRegistries.ITEMS.entries().keySet());
            modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
            ForgeRegistries.ITEMS.entries().keySet().stream().filter(id -> !before.contains(id))
                    .forEach(id -> report.add("registered item: " + id));
            // Each tab gets a fresh event on the mod bus, so every entry listed was added by a
            // listener of the mod for that tab.
            for (ResourceLocation tab : List.of(CreativeModeTabs.f_256869_, CreativeModeTabs.BUILDING_BLOCKS)) {
                BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
                modBus.post(event);
                report.add("tab " + tab + ": " + event.getEntries().stream()
                        .map(item -> String.valueOf(ForgeRegistries.ITEMS.getKey(item))).toList());
            }
        } catch (ReflectiveOperationException e) {
            // loadReport stays null on failure, so a later load tries again.
            throw new IllegalStateException("The mod failed to load", e);
        }
        // This is set only after every step has succeeded, and the copy cannot be modified by
        // callers.
        loadReport = List.copyOf(report);
        return loadReport;
    }

    /** One game tick: the time goes on, the level and the client tick, and what is in flight arrives.
     * A screen that pauses the game stops the single-player server, not the client. */
    public void tick() {
        if (minecraft.f_91080_ == null || !minecraft.f_91080_.m_7043_()) {
            level.advanceTime();
            player.tick();
            // Both phases are posted in Phase.values() order, each as its own event.
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(level, phase));
            }
        }
        for (TickEvent.Phase phase : TickEvent.Phase.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(phase));
        }
        // Delivery comes last, so anything sent during this tick's events arrives within the same
        // tick.
        minecraft.connection.deliver();
    }

    /**
     * The indexes used by the interact input and printed by the villagers input follow the order
     * of level.entities().
     */
    public List<Villager> villagers() {
        return level.entities().stream().filter(Villager.class::isInstance).map(Villager.class::cast).toList();
    }

    /** Takes one input and returns what it printed, then what the player now sees. */
    public String run(String input) {
        StringBuilder out = new StringBuilder();
        // Words are split on runs of spaces after trimming. rest is the input less its first word
        // and one space, and it keeps any further spaces, so "type   Ann  " gives the word type
        // and the rest "  Ann  ".
        String[] words = input.trim().split(" +");
        String rest = input.replaceFirst("^\\s*\\S+ ?", "");
        // The screen is read once, before the input acts; click looks for its button on this
        // screen.
        Screen screen = minecraft.f_91080_;
        try {
            // Missing words and bad numbers throw exceptions such as
            // ArrayIndexOutOfBoundsException or NumberFormatException, which the catch below turns
            // into an error line.
            switch (words[0]) {
                case "villager" -> {
                    Villager villager = EntityType.f_20492_.m_20615_(level);
                    villager.setVillagerData(new VillagerData(new VillagerProfession(words[1])));
                    int x = Integer.parseInt(words[2]);
                    int z = Integer.parseInt(words[3]);
                    // The villager goes to the centre of block x, z, at the height from the
                    // MOTION_BLOCKING_NO_LEAVES heightmap; JobsTest later reads one placed by
                    // "villager farmer 3 3" back as 3 65 3.
                    villager.m_7678_(x + 0.5D, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z + 0.5D, 0.0F, 0.0F);
                    level.m_7967_(villager);
                }
                case "interact" -> {
                    // An index past the list throws, and the throw becomes an error line.
                    Villager villager = villagers().get(Integer.parseInt(words[1]));
                    // As in the game, a villager already trading trades with no one.
                    if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, villager))
                            && villager.getTradingPlayer() == null) {
                        // This is reached only when no listener cancelled the event and the
                        // villager has no trading player; these two calls then start the
                        // villager's own trade.
                        villager.m_7189_(player);
                        villager.m_45301_(player, villager.m_5446_(), villager.m_7809_());
                    }
                }
                case "click" -> {
                    // The first Button whose label equals rest exactly is chosen, spaces and case
                    // included; with no screen open the result is null too.
                    AbstractWidget button = screen == null ? null : screen.widgets().stream()
                            .filter(widget -> widget instanceof Button && widget.getMessage().getString().equals(rest)).findFirst().orElse(null);
                    if (button == null) {
                        out.append("no button ").append(rest).append('\n');
                    } else {
                        // The click lands on the button's centre with mouse button 0.
                        screen.m_6375_(button.centerX(), button.centerY(), 0);
                    }
                }
                // openScreen throws when nothing is open, and that becomes an error line instead
                // of a click or key.
                case "clickat" -> openScreen(screen).m_6375_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                case "key" -> openScreen(screen).m_7933_(Integer.parseInt(words[1]), 0, 0);
                case "type" -> {
                    // Only a focused EditBox takes the text. rest keeps its inner and trailing
                    // spaces, so any trimming the tests see comes from the mod.
                    if (openScreen(screen).focused() instanceof EditBox box) {
                        box.m_94144_(rest);
                    } else {
                        out.append("no text box has the focus\n");
                    }
                }
                case "scroll" -> openScreen(screen).m_6050_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "hold" -> {
                    // The game's namespace is tried first, so a name the mod shares with the game
                    // resolves to the game's item.
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", words[1]));
                    if (item == null) {
                        item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(VillageRelationshipsMod.MODID, words[1]));
                    }
                    if (item == null) {
                        throw new IllegalArgumentException("unknown item " + words[1]);
                    }
                    // The count defaults to 1 and is capped at the item's max stack size. JobsTest
                    // asks for five charts and gets one, and "hold diamond 0" makes a stack with a
                    // count of 0.
                    int count = words.length > 2 ? Integer.parseInt(words[2]) : 1;
                    player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item, Math.min(count, item.getMaxStackSize())));
                }
                // Any word other than on turns the flag off; with no word, words[1] throws and an
                // error line is printed.
                case "creative" -> player.m_150110_().f_35937_ = "on".equals(words[1]);
                case "use" -> {
                    ItemStack held = player.m_21120_(InteractionHand.MAIN_HAND);
                    // The held item's m_7203_ runs only when m_41619_ is false for the stack; for
                    // the chart, that is VillageChartItem's override.
                    if (!held.m_41619_()) {
                        held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
                    }
                }
                case "tick" -> {
                    // The loop counts down from the given number, so zero or a negative count
                    // ticks nothing.
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        tick();
                    }
                }
                case "cmd" -> {
                    try {
                        // The player is the source, so permissionLevel decides what may run; a
                        // CommandSyntaxException's message is added to chat, where sees prints it,
                        // instead of ending the input.
                        dispatcher.execute(rest, new CommandSourceStack(player));
                    } catch (CommandSyntaxException e) {
                        minecraft.chat.add(e.getMessage());
                    }
                }
                case "op" -> player.permissionLevel = Integer.parseInt(words[1]);
                // The position comes from the words, m_146908_ is kept and the last value is set
                // to 0.
                case "tp" -> player.m_7678_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), player.m_146908_(), 0.0F);
                case "villagers" -> {
                    List<Villager> villagers = villagers();
                    for (int i = 0; i < villagers.size(); i++) {
                        Villager villager = villagers.get(i);
                        BlockPos pos = villager.m_20183_();
                        // Each line reads index, then the name or (no name), then the profession
                        // text, block position and baby or adult, as in "0: …, farmer, 3 65 3,
                        // adult".
                        out.append(i).append(": ").append(villager.m_8077_() ? villager.m_5446_().getString() : "(no name)")
                                .append(", ").append(villager.m_7141_().m_35571_()).append(", ")
                                .append(pos.x()).append(' ').append(pos.y()).append(' ').append(pos.z())
                                .append(villager.isBaby() ? ", baby" : ", adult").append('\n');
                    }
                }
                case "blocks" -> {
                    // The six numbers are two corners, x1 y1 z1 and x2 y2 z2, in any order,
                    // because within sorts each pair.
                    int[] c = new int[6];
                    for (int i = 0; i < 6; i++) {
                        c[i] = Integer.parseInt(words[i + 1]);
                    }
                    Map<String, Integer> counts = new TreeMap<>();
                    // Only blocks the level records as changed are counted, so untouched ground
                    // never shows.
                    for (Map.Entry<BlockPos, BlockState> entry : level.changedBlocks().entrySet()) {
                        BlockPos pos = entry.getKey();
                        if (within(pos.x(), c[0], c[3]) && within(pos.y(), c[1], c[4]) && within(pos.z(), c[2], c[5])) {
                            // The TreeMap sorts block names, so the lines come out in a fixed
                            // order from run to run.
                            counts.merge(entry.getValue().m_60734_().toString(), 1, Integer::sum);
                        }
                    }
                    counts.forEach((id, count) -> out.append(id).append(": ").append(count).append('\n'));
                    // An empty count prints "no blocks", which tests check over areas where
                    // nothing should be built.
                    out.append(counts.isEmpty() ? "no blocks\n" : "");
                }
                // The open screen is rendered once and the picture is written as PNG to the path
                // in rest; a failed write is caught as an IOException.
                case "shot" -> ImageIO.write(draw(openScreen(screen)).image(), "png", new File(rest));
                default -> out.append("unknown input: ").append(words[0]).append('\n');
            }
        } catch (RuntimeException | IOException e) {
            // Errors are printed instead of thrown, so a bad input never ends main's loop and the
            // view below is still appended.
            out.append("error: ").append(e).append('\n');
        }
        return out.append(sees()).toString();
    }

    private static Screen openScreen(Screen screen) {
        if (screen == null) {
            throw new IllegalStateException("no screen is open");
        }
        return screen;
    }

    private static boolean within(int value, int a, int b) {
        // The check is inclusive at both ends and ignores the order of the bounds: within(5, 10,
        // 0) and within(0, 0, 10) are both true.
        return value >= Math.min(a, b) && value <= Math.max(a, b);
    }

    private static GuiGraphics draw(Screen screen) {
        // The mouse sits at −1, −1, outside the GUI area, for this single render.
        GuiGraphics graphics = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        screen.m_88315_(graphics, -1, -1, 0.0F);
        return graphics;
    }

    /** Once what is in flight is delivered: the messages the player got, then the open screen rendered once. */
    public String sees() {
        // Delivering first lets replies to the input's messages reach the client before the view
        // is read.
        minecraft.connection.deliver();
        StringBuilder out = new StringBuilder();
        minecraft.chat.forEach(line -> out.append("chat: ").append(line).append('\n'));
        // Chat is cleared after printing, so each message appears in exactly one view.
        minecraft.chat.clear();
        Screen screen = minecraft.f_91080_;
        if (screen == null) {
            return out.append("no screen\n").toString();
        }
        out.append("screen: ").append(screen.getClass().getSimpleName()).append('\n');
        // Text lines come from one render, in drawing order, followed by the button labels in
        // widget order; other widgets show only through the text they draw.
        draw(screen).strings().forEach(text -> out.append("  text: ").append(text).append('\n'));
        screen.widgets().stream().filter(Button.class::isInstance)
                .forEach(button -> out.append("  button: ").append(button.getMessage().getString()).append('\n'));
        return out.toString();
    }

    public static void main(String[] args) throws IOException {
        // Headless mode lets ImageIO build and write images with no display.
        System.setProperty("java.awt.headless", "true");
        load().forEach(System.out::println);
        ExampleHost host = new ExampleHost();
        System.out.print("logged in as Steve\n" + host.sees());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines are skipped. Every other line is echoed after "> ", before its output, and
        // the loop ends at end of input.
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.print("> " + line + "\n" + host.run(line));
            }
        }
    }
}
