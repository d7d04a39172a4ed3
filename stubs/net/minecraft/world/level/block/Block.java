// Stand-in for Minecraft 1.20.1 (not the game's code): a kind of block, named by its id.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * One fluid and replaceability per block, for all its states.
 */
public class Block {
    private final String id;
    private final FluidState fluid;
    private final boolean replaceable;
    private final BlockState defaultState;

    public Block(String id, FluidState fluid, boolean replaceable, Property<?>... properties) {
        this.id = id;
        this.fluid = fluid;
        this.replaceable = replaceable;
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.defaultValue());
        }
        this.defaultState = new BlockState(this, Map.copyOf(values));
    }

    public Block(String id, Property<?>... properties) {
        this(id, FluidState.EMPTY, false, properties);
    }

    /** defaultBlockState. */
    public BlockState m_49966_() {
        return defaultState;
    }

    public FluidState fluid() {
        return fluid;
    }

    public boolean replaceable() {
        return replaceable;
    }

    @Override
    public String toString() {
        // The bare id, where the game's Block prints Block{namespace:path}.
        return id;
    }
}
