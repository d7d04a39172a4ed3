// Stand-in for Minecraft 1.20.1 (not the game's code): a door, facing a way, in two halves.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock extends Block {
    public static final Property<Direction> f_52726_ = new Property<>("facing", Direction.NORTH);
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half", DoubleBlockHalf.LOWER);

    public DoorBlock(String id) {
        super(id, f_52726_, f_52730_);
    }
}
