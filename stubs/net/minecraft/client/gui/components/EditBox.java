// Stand-in for Minecraft 1.20.1 (not the game's code): a one-line text box.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private int maxLength = 32;
    private String value = "";

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    /** setValue: cut at the maximum length. */
    public void m_94144_(String text) {
        // No filter or responder runs, unlike the game's box.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    @Override
    protected void onClick() {
        m_93692_(true);
    }

    @Override
    public void render(GuiGraphics graphics, Font font) {
        graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        // A steady underscore ends the value; the game's cursor blinks and moves.
        graphics.m_280614_(font, Component.m_237113_(value + (isFocused() ? "_" : "")), x + 4, y + (height - 8) / 2, 0xFFE0E0E0, true);
    }
}
