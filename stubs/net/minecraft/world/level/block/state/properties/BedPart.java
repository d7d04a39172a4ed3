// Stand-in for Minecraft 1.20.1 (not the game's code): the part of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT
}
