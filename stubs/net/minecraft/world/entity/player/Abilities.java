// Stand-in for Minecraft 1.20.1 (not the game's code): what a player may do.
package net.minecraft.world.entity.player;

public class Abilities {
    /** instabuild: creative, where stacks are not used up. */
    public boolean f_35937_;
}
