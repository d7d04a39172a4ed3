// Stand-in for Minecraft 1.20.1 (not the game's code): the keys of two creative tabs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    /** The tools tab. */
    public static final ResourceLocation f_256869_ = new ResourceLocation("minecraft", "tools");
    public static final ResourceLocation BUILDING_BLOCKS = new ResourceLocation("minecraft", "building_blocks");

    private CreativeModeTabs() {
    }
}
