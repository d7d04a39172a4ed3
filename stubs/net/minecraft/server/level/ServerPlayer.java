// Stand-in for Minecraft 1.20.1 (not the game's code): a player on the server, with a permission
// level and a connection to its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public Connection connection;
    public int permissionLevel;
    /** The villager whose trade menu is open, as the game's merchant menu holds it. */
    public AbstractVillager tradingWith;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** sendSystemMessage: shown in the player's chat. */
    public void m_213846_(Component message) {
        if (connection != null) {
            connection.sendToClient(() -> Minecraft.m_91087_().chat.add(message.getString()));
        }
    }

    /** Each tick, as in the game: a trade menu whose villager no longer trades with this player
     * closes, and the client's window with it. */
    public void tick() {
        if (tradingWith != null && tradingWith.getTradingPlayer() != this) {
            closeTrade();
            connection.sendToClient(() -> Minecraft.m_91087_().m_91152_(null));
        }
    }

    /** The open trade menu closes, and its villager trades with no one. */
    public void closeTrade() {
        if (tradingWith != null) {
            tradingWith.m_7189_(null);
            tradingWith = null;
        }
    }
}
