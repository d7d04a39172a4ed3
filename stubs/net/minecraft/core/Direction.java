// Stand-in for Minecraft 1.20.1 (not the game's code): the directions the mod uses and their steps.
package net.minecraft.core;

public enum Direction {
    NORTH(0, 0, -1), SOUTH(0, 0, 1);

    final int dx;
    final int dy;
    final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }
}
