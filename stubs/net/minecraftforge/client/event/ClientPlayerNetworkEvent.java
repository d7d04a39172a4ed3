// Stand-in for Forge 47 (not Forge's code): events of the client's connection.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /** Posted once the client's player has logged in. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
    }
}
