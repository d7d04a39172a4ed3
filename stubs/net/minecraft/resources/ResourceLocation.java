// Stand-in for Minecraft 1.20.1 (not the game's code): a namespaced id such as "minecraft:diamond".
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
