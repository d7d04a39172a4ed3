// Stand-in for Minecraft 1.20.1 (not the game's code): a player on the server, with a permission
// level and a connection to its client.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public Connection connection;
    public int permissionLevel;

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** sendSystemMessage: shown in the player's chat. */
    public void m_213846_(Component message) {
        if (connection != null) {
            connection.sendToClient(() -> Minecraft.m_91087_().chat.add(message.getString()));
        }
    }
}
