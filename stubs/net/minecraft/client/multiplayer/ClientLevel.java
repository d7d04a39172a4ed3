// Stand-in for Minecraft 1.20.1 (not the game's code): the client's view of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(long seed) {
        super(true, seed);
    }
}
