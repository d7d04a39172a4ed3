// Stand-in for Minecraft 1.20.1 (not the game's code): a flat server level, its ground's top block at
// Y 64, holding the blocks set on it, a height per column and its entities.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public class ServerLevel extends Level {
    public static final int GROUND_TOP = 64;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final int BORDER = 30_000_000;

    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final Map<Long, Integer> heights = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public ServerLevel(long seed) {
        super(false, seed);
    }

    /** The flat ground's own block at a height. */
    public static BlockState flatGround(int y) {
        if (y > GROUND_TOP || y < MIN_Y) {
            return Blocks.f_50016_.m_49966_();
        }
        return (y == GROUND_TOP ? Blocks.f_50440_ : Blocks.f_50493_).m_49966_();
    }

    /** The blocks that differ from the flat ground. */
    public Map<BlockPos, BlockState> changedBlocks() {
        return changed;
    }

    /** getBlockState. */
    public BlockState m_8055_(BlockPos pos) {
        return changed.getOrDefault(pos, flatGround(pos.y()));
    }

    /** setBlockAndUpdate: also keeps the column's height. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (!m_46739_(pos)) {
            return false;
        }
        if (state.equals(flatGround(pos.y()))) {
            changed.remove(pos);
        } else {
            changed.put(pos, state);
        }
        long column = column(pos.x(), pos.z());
        int height = m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.x(), pos.z());
        if (!state.m_60795_() && pos.y() >= height) {
            heights.put(column, pos.y() + 1);
        } else if (state.m_60795_() && pos.y() == height - 1) {
            int top = pos.y();
            while (top > MIN_Y && m_8055_(new BlockPos(pos.x(), top - 1, pos.z())).m_60795_()) {
                top--;
            }
            heights.put(column, top);
        }
        return true;
    }

    /** getHeight: the Y just above the highest blocking block of the column. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return heights.getOrDefault(column(x, z), GROUND_TOP + 1);
    }

    private static long column(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /** isLoaded: every place inside the world border is. */
    public boolean m_46749_(BlockPos pos) {
        return Math.abs(pos.x()) < BORDER && Math.abs(pos.z()) < BORDER;
    }

    /** isInWorldBounds: inside the build height. */
    public boolean m_46739_(BlockPos pos) {
        return pos.y() >= MIN_Y && pos.y() < MAX_Y;
    }

    /** getMinBuildHeight. */
    public int m_141937_() {
        return MIN_Y;
    }

    /** getFluidState. */
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    /** isEmptyBlock. */
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** addFreshEntity: true when added. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_9236_() != this || m_8791_(entity.m_20148_()) != null) {
            return false;
        }
        return entities.add(entity);
    }

    /** getEntity. */
    public Entity m_8791_(UUID id) {
        return entities.stream().filter(entity -> entity.m_20148_().equals(id)).findFirst().orElse(null);
    }

    /** getEntitiesOfClass: those whose box meets the box. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && test.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** players. */
    public List<ServerPlayer> m_6907_() {
        return entities.stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    public List<Entity> entities() {
        return entities;
    }
}
