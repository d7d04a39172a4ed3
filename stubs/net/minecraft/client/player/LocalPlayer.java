// Stand-in for Minecraft 1.20.1 (not the game's code): the client's own player.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** closeContainer: the server is told the open menu closed, and the screen closes. */
    public void m_6915_() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.connection.sendToServer(() -> minecraft.connection.player().closeTrade());
        minecraft.m_91152_(null);
    }
}
