// Stand-in for Minecraft 1.20.1 (not the game's code): a widget with bounds that a click can reach.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    private final Component message;
    private boolean focused;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void render(GuiGraphics graphics, Font font);

    protected abstract void onClick();

    /** mouseClicked: a left click inside the widget. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No active or visible check is made and no click sound plays, unlike the game's widget.
        if (button == 0 && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height) {
            onClick();
            return true;
        }
        return false;
    }

    /** setFocused. */
    public void m_93692_(boolean focused) {
        this.focused = focused;
    }

    public boolean isFocused() {
        return focused;
    }

    public Component getMessage() {
        return message;
    }

    public int centerX() {
        return x + width / 2;
    }

    public int centerY() {
        return y + height / 2;
    }
}
