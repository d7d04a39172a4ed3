// Stand-in for Minecraft 1.20.1 (not the game's code): the villager trade window, 276 x 166, centred.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class MerchantScreen extends Screen {
    private static final int IMAGE_WIDTH = 276;
    private static final int IMAGE_HEIGHT = 166;

    private final int merchantLevel;
    private int leftPos;
    private int topPos;

    public MerchantScreen(Component title, int merchantLevel) {
        super(title);
        this.merchantLevel = merchantLevel;
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - IMAGE_WIDTH) / 2;
        topPos = (f_96544_ - IMAGE_HEIGHT) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    /** onClose: as for any menu's window, the player closes the menu. */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().f_91074_.m_6915_();
    }

    /** A trade window does not pause the game. */
    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280509_(leftPos, topPos, leftPos + IMAGE_WIDTH, topPos + IMAGE_HEIGHT, 0xFFC6C6C6);
        graphics.m_280614_(f_96547_, Component.m_237113_(getTitle().getString() + " - Level " + merchantLevel),
                leftPos + 8, topPos + 6, 0xFF404040, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
