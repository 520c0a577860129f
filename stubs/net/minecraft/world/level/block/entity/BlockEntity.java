// Stand-in for Minecraft's BlockEntity: per-position data of a block (its type, level, position and state),
// saved through ValueOutput and loaded through ValueInput.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected Level level;
    protected final BlockPos worldPosition;
    protected boolean remove;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
        if (!getType().isValid(state)) throw new IllegalStateException("Invalid block entity " + getType() + " state at " + pos + ", got " + state);
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }

    /** Tells the level this block entity's data changed, so its chunk is saved. */
    public void setChanged() { if (level != null) level.blockEntityChanged(worldPosition); }

    /** Runs when the block is removed, before the block entity goes; containers drop their items here. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        // Minecraft drops container contents with Containers.dropContents here rather than one
        // Block.popResource per slot.
        if (this instanceof Container container && level != null)
            for (int i = 0; i < container.getContainerSize(); i++) Block.popResource(level, pos, container.getItem(i));
    }

    protected void saveAdditional(ValueOutput output) { }
    protected void loadAdditional(ValueInput input) { }

    /**
     * Only loadAdditional runs; Minecraft also reads the block entity's data components from the
     * input here.
     */
    public final void loadWithComponents(ValueInput input) { loadAdditional(input); }

    public final CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) {
        TagValueOutput output = TagValueOutput.createWithContext(registries);
        // No data components are stored, unlike Minecraft, which writes them under components
        // after saveAdditional.
        saveAdditional(output);
        return output.buildResult();
    }

    public final CompoundTag saveWithId(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithoutMetadata(registries);
        tag.putString("id", BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(getType()).toString());
        return tag;
    }

    public final CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = saveWithId(registries);
        tag.putInt("x", worldPosition.getX());
        tag.putInt("y", worldPosition.getY());
        tag.putInt("z", worldPosition.getZ());
        return tag;
    }

    /** Makes a block entity of the type named by the tag's "id" and loads it; null if that fails. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        Identifier id = tag.getString("id").map(Identifier::tryParse).orElse(null);
        BlockEntityType<?> type = id == null ? null : BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(id);
        if (type == null || !BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(id)) return null;
        try {
            BlockEntity entity = type.create(pos, state);
            entity.loadWithComponents(TagValueInput.create(registries, tag));
            return entity;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** What a client is sent about this block entity when its chunk is sent. */
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }
    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }

    @Override public String toString() { return getClass().getSimpleName() + "{" + getType() + " at " + worldPosition + "}"; }
}
