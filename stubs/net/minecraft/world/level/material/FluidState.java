// Stand-in for Minecraft 1.20.1 (not the game's code): the fluid a block holds, or none.
package net.minecraft.world.level.material;

public record FluidState(String fluid) {
    public static final FluidState EMPTY = new FluidState("empty");

    /** isEmpty. */
    public boolean m_76178_() {
        return this == EMPTY;
    }
}
