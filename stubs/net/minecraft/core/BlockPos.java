// Stand-in for Minecraft 1.20.1 (not the game's code): an immutable block position, equal by value.
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    /** offset. */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(x + dx, y + dy, z + dz);
    }

    /** above. */
    public BlockPos m_7494_() {
        return m_6630_(1);
    }

    /** above by n. */
    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    /** below. */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** relative. */
    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.dx, direction.dy, direction.dz);
    }
}
