// Stand-in for Minecraft 1.20.1 (not the game's code): a level's side, time and random source.
package net.minecraft.world.level;

import net.minecraft.util.RandomSource;

public abstract class Level {
    public final RandomSource f_46441_;
    private final boolean clientSide;
    private long gameTime;

    protected Level(boolean clientSide, long seed) {
        this.clientSide = clientSide;
        this.f_46441_ = new RandomSource(seed);
    }

    /** isClientSide. */
    public boolean m_5776_() {
        return clientSide;
    }

    /** getGameTime. */
    public long m_46467_() {
        return gameTime;
    }

    public void advanceTime() {
        gameTime++;
    }
}
