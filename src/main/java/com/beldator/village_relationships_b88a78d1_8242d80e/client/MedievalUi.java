/*
 * Shared drawing helpers for the mod's screens: opaque ARGB colour constants, plus routines that
 * build framed panels, shadowed titles, two-tone dividers and muted labels from stacked filled
 * rectangles and text. Each helper draws its pieces in order, so later rectangles cover earlier
 * ones. Callers pass bounds, draw their own content afterwards, and rely on these offsets when
 * they place text inside a panel.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

final class MedievalUi {
    /**
     * Every colour here has alpha 0xFF, so fills are fully opaque and completely hide whatever was
     * drawn beneath them.
     */
    static final int IRON = 0xFF2A2118;
    static final int DARK_WOOD = 0xFF3B2817;
    static final int WOOD = 0xFF5A3A1F;
    static final int GOLD = 0xFFE8C46A;
    static final int BRIGHT_GOLD = 0xFFFFE4A8;
    static final int PARCHMENT = 0xFFF1DEB7;
    static final int PARCHMENT_DARK = 0xFFE0C691;
    static final int INK = 0xFF24160B;
    static final int MUTED_INK = 0xFF5F452A;
    static final int GREEN = 0xFF5F8F57;
    static final int RED = 0xFFA8574F;
    static final int BLUE = 0xFF5B7F9F;

    private MedievalUi() {
    }

    /**
     * Nests five rectangles from the outside in: a 4-pixel iron border, a 2-pixel wood border,
     * parchment, a darker band inset by 5, and parchment again inset by 9. This leaves a visible
     * 4-pixel dark frame line between insets 5 and 9. The gold corner brackets are drawn last, on
     * top.
     */
    static void panel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left - 4, top - 4, right + 4, bottom + 4, IRON);
        graphics.m_280509_(left - 2, top - 2, right + 2, bottom + 2, DARK_WOOD);
        graphics.m_280509_(left, top, right, bottom, PARCHMENT);
        graphics.m_280509_(left + 5, top + 5, right - 5, bottom - 5, PARCHMENT_DARK);
        graphics.m_280509_(left + 9, top + 9, right - 9, bottom - 9, PARCHMENT);
        cornerBrackets(graphics, left, top, right, bottom);
    }

    /**
     * A lighter frame than panel: a 2-pixel wood border, a near-black fill and a slightly lighter
     * fill inset by 2, which leaves a 2-pixel dark rim.
     */
    static void darkPanel(GuiGraphics graphics, int left, int top, int right, int bottom) {
        graphics.m_280509_(left - 2, top - 2, right + 2, bottom + 2, DARK_WOOD);
        graphics.m_280509_(left, top, right, bottom, 0xFF1E1710);
        graphics.m_280509_(left + 2, top + 2, right - 2, bottom - 2, 0xFF2E2216);
    }

    static void title(Font font, GuiGraphics graphics, Component title, int centerX, int y) {
        // Drawn first in near-black, one pixel down and to the right, so the gold text drawn over
        // it gets a drop shadow.
        graphics.m_280653_(font, title, centerX + 1, y + 1, 0xFF1B1008);
        graphics.m_280653_(font, title, centerX, y, BRIGHT_GOLD);
    }

    static void divider(GuiGraphics graphics, int left, int right, int y) {
        // A one-pixel wood line with a one-pixel gold line directly beneath it; the gold line is
        // shortened by 12 pixels at each end.
        graphics.m_280509_(left, y, right, y + 1, WOOD);
        graphics.m_280509_(left + 12, y + 1, right - 12, y + 2, GOLD);
    }

    static void label(Font font, GuiGraphics graphics, String text, int x, int y) {
        graphics.m_280614_(font, Component.m_237113_(text), x, y, MUTED_INK, false);
    }

    /**
     * Each corner gets two gold strips forming an L, 2 pixels thick and spanning 4 to 12 pixels in
     * from the edges, so they land on the parchment and dark band that panel draws.
     */
    private static void cornerBrackets(GuiGraphics graphics, int left, int top, int right, int bottom) {
        int size = 12;
        graphics.m_280509_(left + 4, top + 4, left + size, top + 6, GOLD);
        graphics.m_280509_(left + 4, top + 4, left + 6, top + size, GOLD);
        graphics.m_280509_(right - size, top + 4, right - 4, top + 6, GOLD);
        graphics.m_280509_(right - 6, top + 4, right - 4, top + size, GOLD);
        graphics.m_280509_(left + 4, bottom - 6, left + size, bottom - 4, GOLD);
        graphics.m_280509_(left + 4, bottom - size, left + 6, bottom - 4, GOLD);
        graphics.m_280509_(right - size, bottom - 6, right - 4, bottom - 4, GOLD);
        graphics.m_280509_(right - 6, bottom - size, right - 4, bottom - 4, GOLD);
    }
}
