/*
 * Client-side event hooks that add a Relationships button above each merchant trading screen and
 * show the name prompt once after login. The button swaps in a RelationshipScreen whose parent is
 * the merchant screen. Login only raises a flag. The tick handler then waits until the client is
 * ready and no other screen is open before it clears the flag and opens PlayerNameScreen, so the
 * prompt is deferred rather than shown while connecting.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_relationships_b88a78d1_8242d80e", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ClientRegistration {
    /**
     * Set on each login and cleared when the prompt opens; it is static, so it persists across
     * ticks and screen changes until it is consumed.
     */
    private static boolean namePromptPending;

    private ClientRegistration() {
    }

    public static void init() {
        MinecraftForge.EVENT_BUS.register(ClientRegistration.class);
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof MerchantScreen merchantScreen) {
            // Places the 112×20 button 6 pixels in from the trade panel's left edge and 24 pixels
            // above its top, so it sits just outside the merchant GUI.
            int x = merchantScreen.getGuiLeft() + 6;
            int y = merchantScreen.getGuiTop() - 24;
            event.addListener(Button.m_253074_(Component.m_237113_("Relationships"),
                    button -> Minecraft.m_91087_().m_91152_(
                            new RelationshipScreen(merchantScreen))).m_252987_(x, y, 112, 20).m_253136_());
        }
    }

    @SubscribeEvent
    public static void onClientLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        namePromptPending = true;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the check runs once per client tick rather than twice.
        if (event.phase != TickEvent.Phase.END || !namePromptPending) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Returns early until f_91074_ and f_91073_ are set and f_91080_ is null; the flag stays
        // raised, so the same check repeats on later ticks.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null) {
            return;
        }
        // Cleared before opening the screen, so the prompt appears at most once per login.
        namePromptPending = false;
        minecraft.m_91152_(new PlayerNameScreen());
    }
}
