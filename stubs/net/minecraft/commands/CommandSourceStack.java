// Stand-in for Minecraft 1.20.1 (not the game's code): who runs a command: here a player, with the
// player's level, position and permission level.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerPlayer player;

    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    /** hasPermission. */
    public boolean m_6761_(int level) {
        return player.permissionLevel >= level;
    }

    /** sendSuccess: the feedback goes to the player's chat. */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        player.m_213846_(message.get());
    }

    /** getLevel. */
    public ServerLevel m_81372_() {
        return (ServerLevel) player.m_9236_();
    }

    /** getPosition. */
    public Vec3 m_81371_() {
        return new Vec3(player.m_20185_(), player.m_20186_(), player.m_20189_());
    }
}
