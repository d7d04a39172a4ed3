// Stand-in for Minecraft 1.20.1 (not the game's code): a named block property with a default value.
package net.minecraft.world.level.block.state.properties;

public record Property<T extends Comparable<T>>(String name, T defaultValue) {
}
