// Stand-in for Minecraft 1.20.1 (not the game's code): what a villager is.
package net.minecraft.world.entity.npc;

public record VillagerData(VillagerProfession profession) {
    /** getProfession. */
    public VillagerProfession m_35571_() {
        return profession;
    }
}
