// Stand-in for Minecraft 1.20.1 (not the game's code): a tag of named values, as kept on entities.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    private <T> T get(String key, Class<T> type, T fallback) {
        Object value = values.get(key);
        // Only a value of exactly this class is read, so an int read with the long getter gives 0
        // here; the game's tag converts between its number types.
        return type.isInstance(value) ? type.cast(value) : fallback;
    }

    /** getCompound: a missing key gives a new empty tag that is not stored. */
    public CompoundTag m_128469_(String key) {
        return get(key, CompoundTag.class, new CompoundTag());
    }

    /** put. */
    public void m_128365_(String key, CompoundTag tag) {
        values.put(key, tag);
    }

    public int m_128451_(String key) {
        return get(key, Integer.class, 0);
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public long m_128454_(String key) {
        return get(key, Long.class, 0L);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public boolean m_128471_(String key) {
        return get(key, Boolean.class, false);
    }

    public void m_128379_(String key, boolean value) {
        values.put(key, value);
    }

    public String m_128461_(String key) {
        return get(key, String.class, "");
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public UUID m_128342_(String key) {
        UUID id = get(key, UUID.class, null);
        if (id == null) {
            throw new IllegalArgumentException("No UUID under " + key);
        }
        return id;
    }

    public void m_128362_(String key, UUID value) {
        values.put(key, value);
    }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return values.get(key) instanceof UUID;
    }

    /** contains. */
    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }
}
