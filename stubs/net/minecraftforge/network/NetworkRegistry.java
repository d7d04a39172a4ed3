// Stand-in for Forge 47 (not Forge's code): the mods' network channels.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<Channel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        CHANNELS.add(new Channel(name, version, clientAccepts, serverAccepts));
        return new SimpleChannel();
    }

    /** A connection is refused unless the client and the server accept each channel's version. */
    public static void checkVersions() {
        for (Channel channel : CHANNELS) {
            String version = channel.version.get();
            // Forge's login handshake tests each side's predicate against the other side's
            // version, but this stub tests both predicates against the one local version.
            if (!channel.clientAccepts.test(version) || !channel.serverAccepts.test(version)) {
                throw new IllegalStateException("Connection refused: channel " + channel.name + " version " + version);
            }
        }
    }

    private record Channel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
    }
}
