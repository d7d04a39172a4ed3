/*
 * Serves as the mod entry point: the constructor hooks item registration and creative-tab filling
 * to the mod event bus, sets up networking, subscribes server handlers to the global Forge bus,
 * and runs client setup only on the client.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.platform.forge;

import com.beldator.village_relationships_b88a78d1_8242d80e.client.ClientRegistration;
import com.beldator.village_relationships_b88a78d1_8242d80e.network.RelationshipNetwork;
import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VillageRelationshipsMod.MODID)
public class VillageRelationshipsMod {
    public static final String MODID = "village_relationships_b88a78d1_8242d80e";

    public VillageRelationshipsMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Without attaching the register to the mod bus, the chart item would never be registered.
        ModItems.ITEMS.register(modBus);
        modBus.addListener(VillageRelationshipsMod::addCreative);

        RelationshipNetwork.register();
        // Registering the class rather than an instance subscribes only its static handler
        // methods.
        MinecraftForge.EVENT_BUS.register(RelationshipServer.class);

        // The nested supplier keeps ClientRegistration from loading on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> ClientRegistration::init);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The event fires once per tab, so this key check adds the chart to one tab only.
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.accept(ModItems.VILLAGE_CHART);
        }
    }
}
