// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and fluids, and ray
// clipping against block shapes.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity getBlockEntity(BlockPos pos);
    BlockState getBlockState(BlockPos pos);

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }
    default int getLightEmission(BlockPos pos) { return getBlockState(pos).getLightEmission(); }

    default <T extends BlockEntity> Optional<T> getBlockEntity(BlockPos pos, BlockEntityType<T> type) {
        BlockEntity entity = getBlockEntity(pos);
        return entity != null && entity.getType() == type ? Optional.of(type.getBlockEntity(this, pos)) : Optional.empty();
    }

    /** Walks the blocks along the ray and returns the first block shape it enters, or a miss at its end. */
    default BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 delta = to.subtract(from);
        // About eight samples per block of ray length (a 3-block ray gives 25 steps, 26 points),
        // so a block the ray only grazes at a corner can be missed here, unlike Minecraft, which
        // visits every block crossed.
        int steps = (int) Math.ceil(delta.length() * 8) + 1;
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            BlockPos pos = BlockPos.containing(from.add(delta.scale((double) i / steps)));
            if (pos.equals(last)) continue;
            last = pos;
            VoxelShape shape = context.getBlockShape(getBlockState(pos), this, pos);
            // A pickable fluid counts as a full cube here; Minecraft clips against the fluid's own
            // shape, which is lower for non-full fluids.
            if (context.getFluid().canPick(getFluidState(pos))) shape = net.minecraft.world.phys.shapes.Shapes.or(shape, net.minecraft.world.phys.shapes.Shapes.block());
            BlockHitResult best = null;
            double bestDistance = Double.MAX_VALUE;
            for (AABB box : shape.move(pos).toAabbs()) {
                Optional<Vec3> hit = box.clip(from, to);
                if (hit.isPresent() && hit.get().distanceToSqr(from) < bestDistance) {
                    bestDistance = hit.get().distanceToSqr(from);
                    best = new BlockHitResult(hit.get(), face(box, hit.get()), pos, box.contains(from));
                }
            }
            if (best != null) return best;
        }
        Vec3 back = from.subtract(to);
        return BlockHitResult.miss(to, Direction.getApproximateNearest(back.x, back.y, back.z), BlockPos.containing(to));
    }

    private static Direction face(AABB box, Vec3 hit) {
        double e = 1.0E-7;
        if (Math.abs(hit.x - box.minX) < e) return Direction.WEST;
        if (Math.abs(hit.x - box.maxX) < e) return Direction.EAST;
        if (Math.abs(hit.y - box.minY) < e) return Direction.DOWN;
        if (Math.abs(hit.y - box.maxY) < e) return Direction.UP;
        return Math.abs(hit.z - box.minZ) < e ? Direction.NORTH : Direction.SOUTH;
    }
}
