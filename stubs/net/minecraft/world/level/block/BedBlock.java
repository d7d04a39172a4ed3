// Stand-in for Minecraft 1.20.1 (not the game's code): a bed, facing a way, in two parts.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.Property;

public class BedBlock extends Block {
    public static final Property<Direction> f_54117_ = new Property<>("facing", Direction.NORTH);
    public static final Property<BedPart> f_49440_ = new Property<>("part", BedPart.FOOT);

    public BedBlock(String id) {
        super(id, f_54117_, f_49440_);
    }
}
