// Stand-in for Jade's BlockAccessor: a looked-at block, read from the level at the hit position.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class BlockAccessor implements Accessor<BlockHitResult> {
    private final Level level;
    private final Player player;
    private final BlockHitResult hit;

    public BlockAccessor(Level level, Player player, BlockHitResult hit) { this.level = level; this.player = player; this.hit = hit; }

    @Override public Level getLevel() { return level; }
    @Override public Player getPlayer() { return player; }
    @Override public BlockHitResult getHitResult() { return hit; }
    @Override public Object getTarget() { return getBlockEntity(); }
    public BlockPos getPosition() { return hit.getBlockPos(); }
    /**
     * Reads from the level on each call, where Jade's accessor holds the state and block entity
     * captured when it was built.
     */
    public BlockState getBlockState() { return level.getBlockState(getPosition()); }
    public Block getBlock() { return getBlockState().getBlock(); }
    public BlockEntity getBlockEntity() { return level.getBlockEntity(getPosition()); }
}
