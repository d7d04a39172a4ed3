/*
 * Asks the player for the name that villagers use, prefilled with the account name or "Player",
 * and sends the trimmed, length-capped result to the server in a PlayerNameMessage. Save, Use
 * Account and both Enter keys all go through saveName, which sends the name and then closes the
 * screen. The panel is centred and drawn before super renders the widgets, so the input box and
 * buttons sit on top of it.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import com.beldator.village_relationships_b88a78d1_8242d80e.network.PlayerNameMessage;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class PlayerNameScreen extends Screen {
    private static final int PANEL_WIDTH = 300;
    private static final int PANEL_HEIGHT = 128;

    private EditBox nameInput;

    public PlayerNameScreen() {
        super(Component.m_237113_("Your Name"));
    }

    @Override
    protected void m_7856_() {
        int left = panelLeft();
        int top = panelTop();
        String accountName = Minecraft.m_91087_().m_91094_().m_92546_();
        // The 232-wide box is centred in the 300-wide panel, with 34 pixels on each side.
        nameInput = new EditBox(f_96547_, left + 34, top + 54, 232, 20, Component.m_237113_("Player name"));
        // Caps typed input at 24 characters, which matches the cut that cleanName applies.
        nameInput.m_94199_(24);
        // Falls back to "Player" when the account name is null or blank, so the box never starts
        // empty.
        nameInput.m_94144_(accountName == null || accountName.isBlank() ? "Player" : accountName);
        nameInput.m_93692_(true);
        m_142416_(nameInput);
        m_264313_(nameInput);

        m_142416_(Button.m_253074_(Component.m_237113_("Save"),
                button -> saveName()).m_252987_(left + 78, top + 92, 64, 20).m_253136_());
        // Overwrites whatever was typed with the account name before saving, so this button
        // ignores any edits in the box.
        m_142416_(Button.m_253074_(Component.m_237113_("Use Account"), button -> {
            nameInput.m_94144_(accountName == null || accountName.isBlank() ? "Player" : accountName);
            saveName();
        }).m_252987_(left + 154, top + 92, 92, 20).m_253136_());
    }

    private void saveName() {
        String cleaned = cleanName(nameInput.m_94155_());
        RelationshipNetwork.sendToServer(new PlayerNameMessage(cleaned));
        // Passing null closes this screen once the name has been sent.
        Minecraft.m_91087_().m_91152_(null);
    }

    /**
     * Trims the input, maps null or empty to "Player" and cuts anything longer to its first 24
     * characters. For example, "  Alice  " becomes "Alice" and "   " becomes "Player".
     */
    private String cleanName(String value) {
        String cleaned = value == null ? "" : value.trim();
        if (cleaned.isEmpty()) {
            return "Player";
        }
        if (cleaned.length() > 24) {
            return cleaned.substring(0, 24);
        }
        return cleaned;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = panelLeft();
        int top = panelTop();
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        MedievalUi.panel(graphics, left, top, right, bottom);
        MedievalUi.title(f_96547_, graphics, Component.m_237113_("What should villagers call you?"),
                f_96543_ / 2, top + 20);
        graphics.m_280653_(f_96547_, Component.m_237113_("This name appears in relationship dialogue."),
                f_96543_ / 2, top + 36, MedievalUi.MUTED_INK);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Both Enter keys save and consume the event. Other keys fall through to super, so typing
        // still reaches the box.
        if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            saveName();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private int panelLeft() {
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // Centres vertically but keeps the panel at least 24 pixels from the top. For a
        // 150-pixel-high screen, (150 - 128) / 2 = 11, which is raised to 24.
        return Math.max(24, (f_96544_ - PANEL_HEIGHT) / 2);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
