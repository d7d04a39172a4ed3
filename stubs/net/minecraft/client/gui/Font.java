// Stand-in for Minecraft 1.20.1 (not the game's code): the GUI font, an AWT font with 9 px lines.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

public class Font {
    public static final int LINE_HEIGHT = 9;

    private final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
    private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(awtFont);

    public int width(String text) {
        return metrics.stringWidth(text);
    }

    public java.awt.Font awtFont() {
        return awtFont;
    }

    public int ascent() {
        return metrics.getAscent();
    }
}
