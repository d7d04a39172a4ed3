// Stand-in for Minecraft 1.20.1 (not the game's code): a named tag with what it holds.
package net.minecraft.tags;

import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public record TagKey<T>(ResourceLocation location, Set<T> values) {
}
