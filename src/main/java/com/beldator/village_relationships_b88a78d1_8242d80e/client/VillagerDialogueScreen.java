/*
 * Shows a villager's line of dialogue in a centred panel and, once the player clicks inside it or
 * presses Enter or Space, replaces the prompt with buttons. The message's mode picks which buttons
 * appear. A mode beginning "choice:" gives three graded replies that are sent back to the server
 * as action strings, and any other revealed mode offers trade and relationship buttons. The
 * showingChoices flag is the only mutable state, and every path that sets it calls
 * rebuildChoiceWidgets so the widgets match it. Panel positions are recomputed from the current
 * window size on each use rather than stored.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipActionMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipDialogueMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipOpenTradeMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class VillagerDialogueScreen extends Screen {
    private static final int PANEL_WIDTH = 360;
    private static final int PANEL_HEIGHT = 218;

    private final RelationshipDialogueMessage message;
    /**
     * False while the "Click to respond" prompt is shown; once set to true, this screen never sets
     * it back to false.
     */
    private boolean showingChoices;

    public VillagerDialogueScreen(RelationshipDialogueMessage message) {
        super(Component.m_237113_(message.villagerName()));
        this.message = message;
        // Result and choice messages skip the prompt and show buttons at once. For example, mode
        // "choice:joke" opens straight onto the three joke replies, while any other mode waits for
        // a click or key.
        this.showingChoices = "result".equals(message.mode()) || isChoiceMode(message.mode());
    }

    @Override
    protected void m_7856_() {
        // Runs when the screen is initialised or resized, so buttons are laid out again against
        // the new width and height.
        rebuildChoiceWidgets();
    }

    private void rebuildChoiceWidgets() {
        // Removing the existing widgets first stops repeated calls, from resizing and from
        // revealing the choices, from stacking duplicate buttons.
        m_169413_();
        if (!showingChoices) {
            return;
        }
        int left = panelLeft();
        int top = panelTop();
        if (isChoiceMode(message.mode())) {
            addAnswerChoices(left, top);
            return;
        }
        // Both buttons share one row 176 px below the panel top. Each is 108 px wide, at x offsets
        // 62 and 190, leaving 62 px margins inside the 360 px panel and 20 px between the buttons.
        m_142416_(Button.m_253074_(Component.m_237113_("Open Trades"), button -> openTrades())
                .m_252987_(left + 62, top + 176, 108, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Relationships"), button -> openRelationships())
                .m_252987_(left + 190, top + 176, 108, 20)
                .m_253136_());
    }

    private void addAnswerChoices(int left, int top) {
        // Strips the prefix, so "choice:deep_talk" gives "deep_talk"; it is only called after
        // isChoiceMode has confirmed that prefix.
        String action = message.mode().substring("choice:".length());
        String[] labels = answerLabels(action);
        // Rows are 24 px apart, and each button sends "answer:<action>:" followed by small, good
        // or great, e.g. "answer:joke:great". Mode is read with a 32-character cap, so the action
        // is at most 25 characters and the answer string at most 38, inside the 64-character cap
        // of RelationshipActionMessage.
        addAction(left + 42, top + 112, 276, labels[0], "answer:" + action + ":small");
        addAction(left + 42, top + 136, 276, labels[1], "answer:" + action + ":good");
        addAction(left + 42, top + 160, 276, labels[2], "answer:" + action + ":great");
    }

    private void addAction(int x, int y, int width, String label, String action) {
        // Clicking only sends the fixed action string; the screen stays open and its state is
        // unchanged.
        m_142416_(Button.m_253074_(Component.m_237113_(label), button -> RelationshipNetwork.sendToServer(new RelationshipActionMessage(action)))
                .m_252987_(x, y, width, 20)
                .m_253136_());
    }

    private String[] answerLabels(String action) {
        // Indices 0, 1 and 2 map to the small, good and great answers. Any unlisted action falls
        // back to generic labels, so three entries are always returned.
        return switch (action) {
            case "gossip" -> new String[] {"Just listen", "Ask for the details", "Share a harmless secret"};
            case "joke" -> new String[] {"Smile politely", "Add a silly punchline", "Turn it into an inside joke"};
            case "ask_day" -> new String[] {"That sounds busy.", "What was the best part?", "I want to help with that."};
            case "deep_talk" -> new String[] {"Nod quietly", "Be honest with them", "Share something personal too"};
            case "compliment" -> new String[] {"You look nice.", "I admire how hard you work.", "You make this village better."};
            case "flirt_soft" -> new String[] {"You are sweet.", "I like being around you.", "I was hoping to see you today."};
            case "flirt_bold" -> new String[] {"You caught my eye.", "I cannot stop thinking about you.", "There is chemistry between us."};
            case "flirt_romantic" -> new String[] {"You matter to me.", "I want something real with you.", "You feel like home to me."};
            default -> new String[] {"Make small talk", "Ask them to keep talking", "Offer to stay and listen"};
        };
    }

    private static boolean isChoiceMode(String mode) {
        // A null mode yields false, so such a message behaves like plain dialogue.
        return mode != null && mode.startsWith("choice:");
    }

    /**
     * The screen, and any trade window left open under it, is closed right before the trade
     * request is sent, and does not wait for any reply.
     */
    private void openTrades() {
        Minecraft.m_91087_().f_91074_.m_6915_();
        RelationshipNetwork.sendToServer(new RelationshipOpenTradeMessage());
    }

    private void openRelationships() {
        // Unlike openTrades, this switches screens on the client alone, with no server message.
        Minecraft.m_91087_().m_91152_(new RelationshipScreen(null, true));
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop is drawn first so the panel, the text and, through the super call at the
        // end, the buttons are painted over it.
        m_280273_(graphics);
        int left = panelLeft();
        int top = panelTop();
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        int cx = f_96543_ / 2;

        MedievalUi.panel(graphics, left, top, right, bottom);
        // Inset 18 px at the sides, 50 px below the top and 48 px above the bottom, framing the
        // text area under the title and stage lines.
        MedievalUi.darkPanel(graphics, left + 18, top + 50, right - 18, bottom - 48);
        MedievalUi.title(f_96547_, graphics, Component.m_237113_(message.villagerName() + " (" + message.gender() + ")"), cx, top + 18);
        graphics.m_280653_(f_96547_, Component.m_237113_(message.stage()), cx, top + 34, MedievalUi.MUTED_INK);

        // Text wraps at 304 px, the panel width less 28 px of padding on each side.
        graphics.m_280554_(f_96547_, Component.m_237113_(message.dialogue()), left + 28, top + 62, PANEL_WIDTH - 56, MedievalUi.BRIGHT_GOLD);
        if (!showingChoices) {
            graphics.m_280653_(f_96547_, Component.m_237113_("Click to respond"), cx, bottom - 24, MedievalUi.MUTED_INK);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left click inside the panel reveals the choices. Other clicks, and every click
        // once the choices show, go through the super call so the buttons receive them.
        if (button == 0 && !showingChoices && isInsideDialogue(mouseX, mouseY)) {
            showingChoices = true;
            rebuildChoiceWidgets();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter and Space reveal the choices like a click. Once the choices show, keys fall
        // through to the default handling, including Escape.
        if (!showingChoices && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_SPACE)) {
            showingChoices = true;
            rebuildChoiceWidgets();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Escape closes this screen and the trade window it may have been opened over, so the villager
     * trades again.
     */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().f_91074_.m_6915_();
    }

    private boolean isInsideDialogue(double mouseX, double mouseY) {
        int left = panelLeft();
        int top = panelTop();
        // Edges are inclusive and cover the whole 360 by 218 panel, not just the dark text area.
        return mouseX >= left && mouseX <= left + PANEL_WIDTH && mouseY >= top && mouseY <= top + PANEL_HEIGHT;
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private int panelLeft() {
        // For a 480 px wide window this gives 60, which centres the 360 px panel.
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // The value is raised to at least 16 so short windows keep the title visible. For example,
        // a height of 240 gives (240 - 218) / 2 = 11, which becomes 16.
        return Math.max(16, (f_96544_ - PANEL_HEIGHT) / 2);
    }

    private boolean isChoiceDialogue() {
        return isChoiceMode(message.mode());
    }
}
