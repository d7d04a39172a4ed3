// Stand-in for Minecraft 1.20.1 (not the game's code): a kind of entity and how to make one.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<Villager> f_20492_ = new EntityType<>("Villager", Villager::new);

    private final String name;
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(String name, BiFunction<EntityType<T>, Level, T> factory) {
        this.name = name;
        this.factory = factory;
    }

    public String name() {
        return name;
    }

    /** create: a new entity, not yet in the level; null for a kind that cannot be made so. */
    public T m_20615_(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }
}
