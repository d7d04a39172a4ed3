// Stand-in for Minecraft 1.20.1 (not the game's code): a villager with a profession, adult or baby.
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(new VillagerProfession("none"));
    private boolean baby;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
        this.height = 1.95F;
    }

    /** getVillagerData. */
    public VillagerData m_7141_() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    /** setBaby: a baby is half as tall. */
    public void m_6863_(boolean baby) {
        this.baby = baby;
        this.height = baby ? 0.975F : 1.95F;
    }

    public boolean isBaby() {
        return baby;
    }
}
