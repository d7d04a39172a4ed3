// Stand-in for Minecraft 1.20.1 (not the game's code): a count of one item.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);

    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** isEmpty. */
    public boolean m_41619_() {
        return item == null || count <= 0;
    }

    /** shrink. */
    public void m_41774_(int amount) {
        count -= amount;
    }

    /** getItem. */
    public Item m_41720_() {
        return item;
    }

    /** is: of that item. */
    public boolean m_150930_(Item other) {
        return item == other;
    }

    /** is: in that tag. */
    public boolean m_204117_(TagKey<Item> tag) {
        return tag.values().contains(item);
    }

    public int getCount() {
        return m_41619_() ? 0 : count;
    }
}
