// Stand-in for Minecraft 1.20.1 (not the game's code): the item tags the mod asks about.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ItemTags {
    /** The flowers tag. */
    public static final TagKey<Item> f_13149_ = new TagKey<>(new ResourceLocation("minecraft", "flowers"), Set.of(Items.f_41940_));

    private ItemTags() {
    }
}
