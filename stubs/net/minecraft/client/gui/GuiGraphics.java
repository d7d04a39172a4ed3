// Stand-in for Minecraft 1.20.1 (not the game's code): paints onto an image of the window's GUI size
// and keeps the strings it drew where they can be seen, in order.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final List<String> strings = new ArrayList<>();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.graphics = image.createGraphics();
    }

    public BufferedImage image() {
        return image;
    }

    public List<String> strings() {
        return strings;
    }

    /** fill. */
    public void m_280509_(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        graphics.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** drawCenteredString. */
    public void m_280653_(Font font, Component text, int centerX, int y, int argb) {
        m_280614_(font, text, centerX - font.width(text.getString()) / 2, y, argb, true);
    }

    /** drawString: returns the end x. */
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        String string = text.getString();
        if (isVisible(x, y, font.width(string))) {
            strings.add(string);
        }
        if (shadow) {
            // The shadow is always opaque here, whereas the game's font keeps the text colour's
            // alpha and only darkens its red, green and blue to a quarter.
            paint(font, string, x + 1, y + 1, 0xFF000000 | (argb & 0xFCFCFC) >> 2);
        }
        paint(font, string, x, y, argb);
        return x + font.width(string);
    }

    /** drawWordWrap: lines 9 px apart, wrapped at width. */
    public void m_280554_(Font font, Component text, int x, int y, int width, int argb) {
        if (isVisible(x, y, width)) {
            strings.add(text.getString());
        }
        StringBuilder line = new StringBuilder();
        // Words split only at spaces, and a word wider than the width stays on one line; the
        // game's font also breaks at line breaks and splits such a word.
        for (String word : text.getString().split(" ")) {
            if (line.length() > 0 && font.width(line + " " + word) > width) {
                paint(font, line.toString(), x, y, argb);
                y += Font.LINE_HEIGHT;
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        paint(font, line.toString(), x, y, argb);
    }

    /** enableScissor: only the box is painted until it is disabled. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle box = new Rectangle(x1, y1, x2 - x1, y2 - y1);
        scissors.push(scissors.isEmpty() ? box : box.intersection(scissors.peek()));
        graphics.setClip(scissors.peek());
    }

    /** disableScissor. */
    public void m_280618_() {
        scissors.pop();
        graphics.setClip(scissors.peek());
    }

    private boolean isVisible(int x, int y, int width) {
        return scissors.isEmpty() || scissors.peek().intersects(new Rectangle(x, y, Math.max(1, width), Font.LINE_HEIGHT));
    }

    private void paint(Font font, String text, int x, int y, int argb) {
        graphics.setFont(font.awtFont());
        graphics.setColor(new Color(argb, true));
        graphics.drawString(text, x, y + font.ascent());
    }
}
