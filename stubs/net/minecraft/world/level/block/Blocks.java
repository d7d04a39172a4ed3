// Stand-in for Minecraft 1.20.1 (not the game's code): the blocks the mod names. Each is known here by
// its field name, but for air and water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.FluidState;

/**
 * Air and water are replaceable, water carrying a water fluid; every other block here has no fluid
 * and cannot be replaced.
 */
public final class Blocks {
    public static final Block f_50016_ = new Block("air", FluidState.EMPTY, true);
    /**
     * No level property, unlike the game's water, so setting one throws.
     */
    public static final Block WATER = new Block("water", new FluidState("water"), true);
    /**
     * Plain blocks with no properties: setValue on any of them throws, whatever properties the
     * game's block has.
     */
    public static final Block f_152481_ = new Block("f_152481_");
    public static final Block f_152549_ = new Block("f_152549_");
    public static final Block f_220832_ = new Block("f_220832_");
    public static final Block f_220836_ = new Block("f_220836_");
    public static final Block f_220838_ = new Block("f_220838_");
    public static final Block f_220864_ = new Block("f_220864_");
    public static final Block f_271115_ = new Block("f_271115_");
    public static final Block f_271170_ = new Block("f_271170_");
    public static final Block f_271348_ = new Block("f_271348_");
    public static final Block f_49992_ = new Block("f_49992_");
    public static final Block f_49993_ = new Block("f_49993_");
    public static final Block f_49994_ = new Block("f_49994_");
    public static final Block f_49999_ = new Block("f_49999_");
    public static final Block f_50000_ = new Block("f_50000_");
    public static final Block f_50001_ = new Block("f_50001_");
    public static final Block f_50002_ = new Block("f_50002_");
    public static final Block f_50003_ = new Block("f_50003_");
    public static final Block f_50004_ = new Block("f_50004_");
    public static final Block f_50005_ = new Block("f_50005_");
    public static final Block f_50006_ = new Block("f_50006_");
    public static final Block f_50009_ = new Block("f_50009_");
    public static final Block f_50010_ = new Block("f_50010_");
    public static final Block f_50011_ = new Block("f_50011_");
    public static final Block f_50012_ = new Block("f_50012_");
    public static final Block f_50013_ = new Block("f_50013_");
    public static final Block f_50014_ = new Block("f_50014_");
    public static final Block f_50015_ = new Block("f_50015_");
    /**
     * Only facing and part, defaulting to NORTH and FOOT; the game's bed also has occupied.
     */
    public static final Block f_50018_ = new BedBlock("f_50018_");
    public static final Block f_50025_ = new BedBlock("f_50025_");
    public static final Block f_50027_ = new BedBlock("f_50027_");
    public static final Block f_50028_ = new BedBlock("f_50028_");
    public static final Block f_50034_ = new Block("f_50034_");
    public static final Block f_50035_ = new Block("f_50035_");
    public static final Block f_50043_ = new Block("f_50043_");
    public static final Block f_50050_ = new Block("f_50050_");
    public static final Block f_50051_ = new Block("f_50051_");
    public static final Block f_50052_ = new Block("f_50052_");
    public static final Block f_50053_ = new Block("f_50053_");
    public static final Block f_50054_ = new Block("f_50054_");
    public static final Block f_50055_ = new Block("f_50055_");
    public static final Block f_50066_ = new BedBlock("f_50066_");
    public static final Block f_50078_ = new Block("f_50078_");
    public static final Block f_50081_ = new Block("f_50081_");
    public static final Block f_50087_ = new Block("f_50087_");
    public static final Block f_50091_ = new Block("f_50091_");
    public static final Block f_50093_ = new Block("f_50093_");
    public static final Block f_50094_ = new Block("f_50094_");
    public static final Block f_50111_ = new Block("f_50111_");
    public static final Block f_50112_ = new Block("f_50112_");
    public static final Block f_50125_ = new Block("f_50125_");
    public static final Block f_50129_ = new Block("f_50129_");
    public static final Block f_50132_ = new Block("f_50132_");
    /**
     * Only facing and half, defaulting to NORTH and LOWER; the game's door also has open, hinge
     * and powered.
     */
    public static final Block f_50154_ = new DoorBlock("f_50154_");
    public static final Block f_50185_ = new Block("f_50185_");
    public static final Block f_50191_ = new Block("f_50191_");
    public static final Block f_50222_ = new Block("f_50222_");
    public static final Block f_50223_ = new Block("f_50223_");
    public static final Block f_50359_ = new Block("f_50359_");
    public static final Block f_50360_ = new Block("f_50360_");
    public static final Block f_50387_ = new Block("f_50387_");
    public static final Block f_50398_ = new Block("f_50398_");
    public static final Block f_50399_ = new Block("f_50399_");
    public static final Block f_50400_ = new Block("f_50400_");
    public static final Block f_50403_ = new Block("f_50403_");
    public static final Block f_50411_ = new Block("f_50411_");
    public static final Block f_50440_ = new Block("f_50440_");
    public static final Block f_50493_ = new Block("f_50493_");
    public static final Block f_50546_ = new Block("f_50546_");
    public static final Block f_50599_ = new Block("f_50599_");
    public static final Block f_50617_ = new Block("f_50617_");
    public static final Block f_50618_ = new Block("f_50618_");
    public static final Block f_50619_ = new Block("f_50619_");
    public static final Block f_50621_ = new Block("f_50621_");
    public static final Block f_50622_ = new Block("f_50622_");
    public static final Block f_50624_ = new Block("f_50624_");
    public static final Block f_50652_ = new Block("f_50652_");
    public static final Block f_50680_ = new Block("f_50680_");
    public static final Block f_50683_ = new Block("f_50683_");
    public static final Block f_50705_ = new Block("f_50705_");
    public static final Block f_50715_ = new Block("f_50715_");
    public static final Block f_50741_ = new Block("f_50741_");
    public static final Block f_50742_ = new Block("f_50742_");
    public static final Block f_50745_ = new Block("f_50745_");

    private Blocks() {
    }
}
