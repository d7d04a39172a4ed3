// Stand-in for Minecraft 1.20.1 (not the game's code): a thing in a level, with its own id, place,
// random source and persistent data.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Position, id, random source, name and persistent data, each kept in a plain field.
 */
public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private final RandomSource random;
    private final CompoundTag persistentData = new CompoundTag();
    protected float width = 0.6F;
    protected float height = 1.8F;
    protected float health = 20.0F;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private Component customName;

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
        // Seeded from the id, unlike the game's unseeded source, so entities with one id roll
        // alike.
        this.random = new RandomSource(uuid.getLeastSignificantBits() ^ uuid.getMostSignificantBits());
    }

    public Entity(EntityType<?> type, Level level) {
        this(type, level, new UUID(level.f_46441_.nextLong(), level.f_46441_.nextLong()));
    }

    /** Forge's data that stays with the entity. */
    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public UUID m_20148_() {
        return uuid;
    }

    /** isAlive. */
    public boolean m_6084_() {
        // Health decides here; the game's Entity asks only whether it is removed.
        return health > 0.0F;
    }

    /** getBoundingBox. */
    public AABB m_20191_() {
        return new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    /** distanceToSqr. */
    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** blockPosition. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** moveTo. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        this.x = x;
        this.y = y;
        this.z = z;
        // xRot is dropped; the game stores it.
        this.yRot = yRot;
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return random;
    }

    /** hasCustomName. */
    public boolean m_8077_() {
        return customName != null;
    }

    /** setCustomName. */
    public void m_6593_(Component name) {
        this.customName = name;
    }

    /** getDisplayName: the custom name, else the type's name. */
    public Component m_5446_() {
        return customName != null ? customName : Component.m_237113_(type.name());
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }
}
