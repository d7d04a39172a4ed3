// Stand-in for Minecraft 1.20.1 (not the game's code): how an interaction ended.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS
}
