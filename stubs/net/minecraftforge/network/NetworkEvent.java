// Stand-in for Forge 47 (not Forge's code): what a message's handler is given.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;
        private final List<Runnable> work = new ArrayList<>();
        private boolean handled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The work runs on the game's thread once the handler returns. */
        public void enqueueWork(Runnable runnable) {
            work.add(runnable);
        }

        /** The sending player on the server, null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean handled) {
            this.handled = handled;
        }

        /** Runs the queued work; a packet its handler did not mark handled fails. */
        public void finish() {
            if (!handled) {
                throw new IllegalStateException("A message was not handled");
            }
            work.forEach(Runnable::run);
        }
    }
}
