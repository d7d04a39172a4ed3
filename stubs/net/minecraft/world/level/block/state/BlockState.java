// Stand-in for Minecraft 1.20.1 (not the game's code): a block with its property values, equal by both.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public record BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
    /** isAir. */
    public boolean m_60795_() {
        return block == Blocks.f_50016_;
    }

    /** is. */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** getBlock. */
    public Block m_60734_() {
        return block;
    }

    /** setValue: fails for a property the block does not have. */
    public <T extends Comparable<T>> BlockState m_61124_(Property<T> property, T value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property.name() + " on " + block);
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return new BlockState(block, Map.copyOf(changed));
    }

    /** getFluidState. */
    public FluidState m_60819_() {
        return block.fluid();
    }

    /** canBeReplaced. */
    public boolean m_247087_() {
        return block.replaceable();
    }
}
