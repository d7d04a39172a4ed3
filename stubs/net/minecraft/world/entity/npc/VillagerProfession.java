// Stand-in for Minecraft 1.20.1 (not the game's code): a villager's job, known by its name.
package net.minecraft.world.entity.npc;

public record VillagerProfession(String name) {
    @Override
    public String toString() {
        return name;
    }
}
