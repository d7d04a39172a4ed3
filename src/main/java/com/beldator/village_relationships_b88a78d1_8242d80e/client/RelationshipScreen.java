/*
 * Villager relationship panel opened over the trade screen. On init it asks the server for a fresh
 * status, and every frame it draws whatever status RelationshipClientData holds, so the panel
 * updates when the reply arrives without the screen being rebuilt. Twelve buttons send action
 * strings to the server in a RelationshipActionMessage; the screen keeps no relationship state
 * itself. Back either restores the parent screen or closes and asks the server to reopen trading.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipActionMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipOpenTradeMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipStatusRequestMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RelationshipScreen extends Screen {
    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 316;
    private static final int BAR_WIDTH = 230;
    private static final int BAR_HEIGHT = 12;
    private static final int BUTTON_WIDTH = 96;
    private static final int BUTTON_HEIGHT = 20;

    /**
     * Restored by the back button when backOpensTrades is false; with the one-argument constructor
     * used by the trade button, this is the merchant screen.
     */
    private final Screen parent;
    /**
     * When true, the back button closes through f_91074_ and sends a RelationshipOpenTradeMessage
     * instead of restoring parent.
     */
    private final boolean backOpensTrades;

    public RelationshipScreen(Screen parent) {
        this(parent, false);
    }

    public RelationshipScreen(Screen parent, boolean backOpensTrades) {
        super(Component.m_237113_("Villager Relationship"));
        this.parent = parent;
        this.backOpensTrades = backOpensTrades;
    }

    @Override
    protected void m_7856_() {
        // Sent each time init runs, including on resize. Until the reply arrives, the panel shows
        // the previous status or the placeholder.
        RelationshipNetwork.sendToServer(new RelationshipStatusRequestMessage());

        int left = panelLeft();
        int top = panelTop();
        // Three columns 104 pixels apart (96-pixel buttons plus an 8-pixel gap), starting 18
        // pixels in; the last ends at 226 + 96 = 322, leaving 18 on the right of the 340-pixel
        // panel.
        addAction(left + 18, top + 184, "Chat", "chat");
        addAction(left + 122, top + 184, "Ask Day", "ask_day");
        addAction(left + 226, top + 184, "Tell Joke", "joke");

        addAction(left + 18, top + 208, "Gossip", "gossip");
        addAction(left + 122, top + 208, "Deep Talk", "deep_talk");
        addAction(left + 226, top + 208, "Compliment", "compliment");

        // Rows are 24 pixels apart, except that the gaps before this row and the Gift row are
        // wider to fit the Romantic (top+228) and Gift & Family (top+256) labels drawn in
        // renderRelationshipPanel.
        addAction(left + 18, top + 238, "Sweet Flirt", "flirt_soft");
        addAction(left + 122, top + 238, "Bold Flirt", "flirt_bold");
        addAction(left + 226, top + 238, "Romantic", "flirt_romantic");

        addAction(left + 18, top + 266, "Gift Item", "gift");
        addAction(left + 122, top + 266, "Marriage", "marry");
        addAction(left + 226, top + 266, "Have Child", "child");

        // Centred: 112 + 116 / 2 = 170, which is half of the 340-pixel panel.
        m_142416_(Button.m_253074_(Component.m_237113_("Back to Trades"),
                button -> backToTrades())
                .m_252987_(left + 112, top + 292, 116, 20).m_253136_());
    }

    /**
     * The server receives only the action string; the label is just the text shown on the button.
     */
    private void addAction(int x, int y, String label, String action) {
        m_142416_(Button.m_253074_(Component.m_237113_(label),
                button -> send(action)).m_252987_(x, y, BUTTON_WIDTH, BUTTON_HEIGHT).m_253136_());
    }

    private void send(String action) {
        RelationshipNetwork.sendToServer(new RelationshipActionMessage(action));
    }

    private void backToTrades() {
        if (backOpensTrades) {
            // Closes through f_91074_ first, then asks the server to reopen trading, so the trade
            // window comes back from the server rather than from the stored parent.
            Minecraft.m_91087_().f_91074_.m_6915_();
            RelationshipNetwork.sendToServer(new RelationshipOpenTradeMessage());
            return;
        }
        // Otherwise the stored parent screen object is shown again as it is.
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Escape closes this screen and the trade window it may have been opened over, so the villager
     * trades again.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().f_91074_.m_6915_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        // The panel is drawn before super renders the buttons, so the buttons appear on top of the
        // parchment.
        renderRelationshipPanel(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private void renderRelationshipPanel(GuiGraphics graphics) {
        // Read every frame, so a status reply that lands after init shows up immediately.
        RelationshipStatusMessage status = RelationshipClientData.latest();
        int left = panelLeft();
        int top = panelTop();
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        int cx = f_96543_ / 2;

        MedievalUi.panel(graphics, left, top, right, bottom);
        MedievalUi.darkPanel(graphics, left + 16, top + 44, right - 16, top + 98);
        MedievalUi.title(f_96547_, graphics, Component.m_237113_(status.villagerName() + " (" + status.gender() + ")"),
                cx, top + 18);
        graphics.m_280653_(f_96547_, Component.m_237113_("Stage: " + status.stage()),
                cx, top + 34, MedievalUi.MUTED_INK);
        // Wraps the message to 340 - 56 = 284 pixels starting at left+28, which leaves 12 pixels
        // inside each side of the dark box drawn above it.
        graphics.m_280554_(f_96547_, Component.m_237113_(status.message()),
                left + 28, top + 52, PANEL_WIDTH - 56, MedievalUi.BRIGHT_GOLD);

        // The bar is centred in the panel: 55 + 230 + 55 = 340.
        int barX = left + 55;
        int barY = top + 106;
        // Scales the percent to pixels and clamps the result to 0..BAR_WIDTH. For example, 50
        // gives 115, 150 gives 230 and -10 gives -23, which becomes 0. The multiplication happens
        // before the division, so 1% still gives 2 pixels.
        int fill = Math.min(BAR_WIDTH, Math.max(0, status.progressPercent() * BAR_WIDTH / 100));
        graphics.m_280509_(barX - 2, barY - 2, barX + BAR_WIDTH + 2, barY + BAR_HEIGHT + 2, MedievalUi.DARK_WOOD);
        graphics.m_280509_(barX, barY, barX + BAR_WIDTH, barY + BAR_HEIGHT, 0xFF6B5237);
        // Nothing is drawn at zero. Otherwise the bar gets a rose fill with a 2-pixel light strip
        // along its top edge.
        if (fill > 0) {
            graphics.m_280509_(barX, barY, barX + fill, barY + BAR_HEIGHT, 0xFFB85B67);
            graphics.m_280509_(barX, barY, barX + fill, barY + 2, 0xFFFFD08A);
        }
        graphics.m_280653_(f_96547_, Component.m_237113_(status.points() + " relationship points"),
                cx, barY + 18, MedievalUi.INK);

        MedievalUi.divider(graphics, left + 18, right - 18, top + 136);
        MedievalUi.label(f_96547_, graphics, "Profile", left + 20, top + 144);
        // Two text columns at left+28 and left+178: the favourite gift shares the Job row, and the
        // avoided items share the Likes row.
        graphics.m_280614_(f_96547_, Component.m_237113_("Job: " + status.role()),
                left + 28, top + 156, MedievalUi.INK, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Likes: " + status.likes()),
                left + 28, top + 168, MedievalUi.GREEN, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Avoids: " + status.dislikes()),
                left + 178, top + 168, MedievalUi.RED, false);
        graphics.m_280614_(f_96547_, Component.m_237113_("Favorite gift: " + status.favoriteGift()),
                left + 178, top + 156, MedievalUi.BLUE, false);

        // These section labels sit just above their button rows, at offsets that must stay in step
        // with the button y values set in init.
        MedievalUi.label(f_96547_, graphics, "Friendly", left + 20, top + 174);
        MedievalUi.label(f_96547_, graphics, "Romantic", left + 20, top + 228);
        MedievalUi.label(f_96547_, graphics, "Gift & Family", left + 20, top + 256);
    }

    private int panelLeft() {
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // Centres the panel vertically, moves it up 4 pixels, and never places it above y = 4. For
        // a 300-pixel-high screen, (300 - 316) / 2 - 4 = -12, which is raised to 4.
        return Math.max(4, (f_96544_ - PANEL_HEIGHT) / 2 - 4);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
