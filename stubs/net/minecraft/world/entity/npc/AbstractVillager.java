// Stand-in for Minecraft 1.20.1 (not the game's code): a villager that trades.
package net.minecraft.world.entity.npc;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends Entity {
    private Player tradingPlayer;
    private int villagerXp;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level);
    }

    /** setTradingPlayer. */
    public void m_7189_(Player player) {
        this.tradingPlayer = player;
    }

    public Player getTradingPlayer() {
        return tradingPlayer;
    }

    /** getVillagerXp. */
    public int m_7809_() {
        return villagerXp;
    }

    /** openTradingScreen: as the game opens a menu, the one open before closes first; then the
     * player's client opens the trade window. */
    public void m_45301_(Player player, Component title, int level) {
        if (player instanceof ServerPlayer serverPlayer && serverPlayer.connection != null) {
            serverPlayer.closeTrade();
            serverPlayer.tradingWith = this;
            serverPlayer.connection.sendToClient(() -> Minecraft.m_91087_().m_91152_(new MerchantScreen(title, level)));
        }
    }
}
