// Stand-in for Minecraft 1.20.1 (not the game's code): a screen with its widgets. Each init clears
// the widgets, runs the screen's own init, then posts ScreenEvent.Init.Post on the game bus.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public abstract class Screen {
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;
    protected Font f_96547_;
    protected int f_96543_;
    protected int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    /** init. */
    protected abstract void m_7856_();

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.render(graphics, f_96547_);
        }
    }

    /** renderBackground: darkens the world behind. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** keyPressed: Escape closes the screen. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** mouseClicked: handed to the first widget under the mouse, which takes the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                m_264313_(widget);
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled. */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** isPauseScreen. */
    public boolean m_7043_() {
        return true;
    }

    /** onClose. */
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    /** addRenderableWidget. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** setInitialFocus. */
    protected void m_264313_(AbstractWidget widget) {
        if (focused != null && focused != widget) {
            focused.m_93692_(false);
        }
        focused = widget;
        widget.m_93692_(true);
    }

    /** clearWidgets. */
    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    public List<AbstractWidget> widgets() {
        return widgets;
    }

    public AbstractWidget focused() {
        return focused;
    }
}
