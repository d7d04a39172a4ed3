// Stand-in for Minecraft 1.20.1 (not the game's code): the one player's connection between the client
// and its own server. What is sent waits in the other side's queue until the host delivers it.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

public class Connection {
    private final ServerPlayer player;
    private final Deque<Runnable> toServer = new ArrayDeque<>();
    private final Deque<Runnable> toClient = new ArrayDeque<>();

    /** Refused unless both sides accept every channel's version. */
    public Connection(ServerPlayer player) {
        NetworkRegistry.checkVersions();
        this.player = player;
        player.connection = this;
    }

    public ServerPlayer player() {
        return player;
    }

    public void sendToServer(Runnable packet) {
        toServer.add(packet);
    }

    public void sendToClient(Runnable packet) {
        toClient.add(packet);
    }

    /** Handles what is in flight, the server's queue first, until neither side has anything left. */
    public void deliver() {
        while (!toServer.isEmpty() || !toClient.isEmpty()) {
            (toServer.isEmpty() ? toClient : toServer).poll().run();
        }
    }
}
