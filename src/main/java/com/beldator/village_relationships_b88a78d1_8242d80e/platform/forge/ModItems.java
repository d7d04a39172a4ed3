/*
 * Holds a deferred item register and the one chart item it declares; the supplier builds the item
 * only when the register, once attached to an event bus, fills the registry.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.platform.forge;

import com.beldator.village_relationships_b88a78d1_8242d80e.common.VillageChartItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Entries are keyed under MODID, so "village_chart" becomes a path in that namespace.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, VillageRelationshipsMod.MODID);

    public static final RegistryObject<Item> VILLAGE_CHART = ITEMS.register("village_chart",
            () -> new VillageChartItem(new Item.Properties().m_41487_(1)));

    private ModItems() {}
}
