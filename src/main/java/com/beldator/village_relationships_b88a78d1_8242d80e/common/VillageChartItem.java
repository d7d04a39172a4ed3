/*
 * Defines the item whose use opens the village chart: m_7203_ calls
 * RelationshipServer.openVillageChart only when m_5776_ is false for the level and the user is a
 * ServerPlayer, and otherwise just returns.
 */
package com.beldator.village_relationships_b88a78d1_8242d80e.common;

import com.beldator.village_relationships_b88a78d1_8242d80e.server.RelationshipServer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Using the chart opens the village chart for the player, on the server side only.
 */
public class VillageChartItem extends Item {
    public VillageChartItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        if (!level.m_5776_() && player instanceof ServerPlayer serverPlayer) {
            RelationshipServer.openVillageChart(serverPlayer);
        }
        // Either way the held stack comes back unchanged, wrapped by m_19092_ with the same
        // m_5776_ flag.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.m_5776_());
    }
}
