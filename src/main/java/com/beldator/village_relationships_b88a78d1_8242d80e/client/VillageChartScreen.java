/*
 * Read-only village chart built from a single VillageChartMessage: a growth summary, then two
 * independently scrolled columns listing nearby villagers and the relations between them. Each
 * column draws inside its own bounded region and is shifted up by its own scroll field. The mouse
 * wheel picks a column by horizontal position and clamps the offset so the list cannot scroll past
 * its content. The chart data is never replaced after construction.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import com.beldator.village_relationships_b88a78d1_8242d80e.network.VillageChartMessage;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class VillageChartScreen extends Screen {
    private static final int PANEL_WIDTH = 420;
    private static final int PANEL_HEIGHT = 250;
    /**
     * Row step in pixels. Each villager takes 5 steps (four lines plus a gap) and each relation
     * takes 3; the scroll limits use the same multipliers.
     */
    private static final int LINE_HEIGHT = 12;

    private final VillageChartMessage chart;
    /**
     * Pixel offsets for each column. Both start at 0 and are kept between 0 and the column's limit
     * by clampScroll.
     */
    private int villagerScroll;
    private int relationScroll;

    public VillageChartScreen(VillageChartMessage chart) {
        super(Component.m_237113_("Village Chart"));
        this.chart = chart;
    }

    @Override
    protected void m_7856_() {
        int left = panelLeft();
        int top = panelTop();
        // Anchors the button 72 pixels from the panel's right edge and 26 from its bottom, below
        // the list boxes, which end at bottom-34.
        m_142416_(Button.m_253074_(Component.m_237113_("Done"), button -> m_7379_())
                .m_252987_(left + PANEL_WIDTH - 72, top + PANEL_HEIGHT - 26, 56, 20)
                .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        int left = panelLeft();
        int top = panelTop();
        int right = left + PANEL_WIDTH;
        int bottom = top + PANEL_HEIGHT;
        MedievalUi.panel(graphics, left, top, right, bottom);
        MedievalUi.title(f_96547_, graphics, Component.m_237113_("Village Chart"), f_96543_ / 2, top + 16);
        graphics.m_280614_(f_96547_, Component.m_237113_(chart.growthSummary()), left + 18, top + 34,
                MedievalUi.GREEN, false);
        MedievalUi.divider(graphics, left + 16, right - 16, top + 45);

        int villagerWidth = 186;
        int relationX = left + 214;
        MedievalUi.label(f_96547_, graphics, "Villagers nearby", left + 18, top + 52);
        MedievalUi.label(f_96547_, graphics, "Relationships", left + 216, top + 52);

        // Bounds the villager column to left+16..left+202 and top+62..bottom-34 until the matching
        // call after the loop, so rows that scroll out of the box are cut off instead of covering
        // the title or the footer.
        graphics.m_280588_(left + 16, top + 62, left + 16 + villagerWidth, bottom - 34);
        // Rows start at the top of the box and move up by the scroll offset.
        int y = top + 62 - villagerScroll;
        if (chart.villagers().isEmpty()) {
            graphics.m_280554_(f_96547_, Component.m_237113_("No villagers are close enough to chart."),
                    left + 18, y, 176, MedievalUi.INK);
        }
        for (VillageChartMessage.VillagerEntry villager : chart.villagers()) {
            graphics.m_280614_(f_96547_, Component.m_237113_(villager.name() + " (" + villager.gender() + ")"),
                    left + 18, y, MedievalUi.INK, false);
            graphics.m_280614_(f_96547_, Component.m_237113_(villager.role() + " | "
                            + villager.playerStage() + " " + villager.playerPoints()),
                    left + 18, y + LINE_HEIGHT, MedievalUi.MUTED_INK, false);
            graphics.m_280614_(f_96547_, Component.m_237113_("Likes " + villager.likes()),
                    left + 18, y + LINE_HEIGHT * 2, MedievalUi.GREEN, false);
            graphics.m_280614_(f_96547_, Component.m_237113_("Avoids " + villager.dislikes()),
                    left + 18, y + LINE_HEIGHT * 3, MedievalUi.RED, false);
            // Five rows per villager; this must match the factor of 5 in the scroll limit, or the
            // last entries become unreachable or the list over-scrolls.
            y += LINE_HEIGHT * 5;
        }
        graphics.m_280618_();

        graphics.m_280588_(relationX, top + 62, right - 16, bottom - 34);
        y = top + 62 - relationScroll;
        if (chart.relationships().isEmpty()) {
            graphics.m_280554_(f_96547_, Component.m_237113_("Use the chart near multiple villagers to reveal their social links."),
                    left + 216, y, 184, MedievalUi.INK);
        }
        for (VillageChartMessage.RelationEntry relation : chart.relationships()) {
            // Colour bands are checked in order: 70 and above is rose, 25 to 69 is green, -35 and
            // below is red, and anything in between is muted. For example, 30 is green, -35 is red
            // and 0 is muted.
            int color = relation.points() >= 70 ? 0xFF9F4664 :
                    relation.points() >= 25 ? MedievalUi.GREEN :
                    relation.points() <= -35 ? MedievalUi.RED : MedievalUi.MUTED_INK;
            graphics.m_280614_(f_96547_, Component.m_237113_(relation.from() + " -> " + relation.to()),
                    left + 216, y, MedievalUi.INK, false);
            graphics.m_280614_(f_96547_, Component.m_237113_(relation.label() + " (" + relation.points() + ")"),
                    left + 226, y + LINE_HEIGHT, color, false);
            // Three rows per relation, matching the factor of 3 in the relation scroll limit.
            y += LINE_HEIGHT * 3;
        }
        graphics.m_280618_();

        graphics.m_280614_(f_96547_, Component.m_237113_("Scroll left or right side"),
                left + 18, bottom - 22, MedievalUi.MUTED_INK, false);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int left = panelLeft();
        int top = panelTop();
        int bottom = top + PANEL_HEIGHT;
        // The wheel acts only over the list band from top+60 to bottom-32, slightly taller than
        // the boxes; elsewhere it falls through to the default handling.
        int listTop = top + 60;
        int listBottom = bottom - 32;
        if (mouseY < listTop || mouseY > listBottom) {
            return super.m_6050_(mouseX, mouseY, delta);
        }
        // Splits at left+210, between the villager box, which ends at left+202, and the relation
        // box, which starts at left+214.
        if (mouseX < left + 210) {
            // A wheel delta of 1.0 moves 18 pixels. The limit is content height minus 160: 4
            // villagers give 240 - 160 = 80, and 2 give 120 - 160, which is clamped to 0, so short
            // lists do not scroll.
            villagerScroll = clampScroll(villagerScroll - (int) (delta * 18),
                    Math.max(0, chart.villagers().size() * LINE_HEIGHT * 5 - 160));
        } else {
            relationScroll = clampScroll(relationScroll - (int) (delta * 18),
                    Math.max(0, chart.relationships().size() * LINE_HEIGHT * 3 - 160));
        }
        // Returns true so a wheel event inside the band counts as handled.
        return true;
    }

    /**
     * Clamps the value into 0..max. Callers always pass a max of at least 0.
     */
    private int clampScroll(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }

    private int panelLeft() {
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int panelTop() {
        // Centres the panel vertically but keeps it at least 8 pixels from the top of the screen.
        return Math.max(8, (f_96544_ - PANEL_HEIGHT) / 2);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
