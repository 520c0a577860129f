// Stand-in for Minecraft's Display: a non-living entity that only shows something (a block for BlockDisplay) with glow, brightness, range and transform.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Brightness;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Only glow colour and view range are synced. Unlike the game, brightness and transformation are
 * plain fields that are neither synced nor saved, and there are no interpolation, billboard or
 * shadow settings.
 */
public abstract class Display extends Entity {
    private static final EntityDataAccessor<Integer> DATA_GLOW_COLOR_OVERRIDE_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_VIEW_RANGE_ID = SynchedEntityData.defineId(Display.class, EntityDataSerializers.FLOAT);
    private Brightness brightnessOverride;
    private Transformation transformation;

    public Display(EntityType<?> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { builder.define(DATA_GLOW_COLOR_OVERRIDE_ID, -1).define(DATA_VIEW_RANGE_ID, 1.0F); }

    public int getGlowColorOverride() { return entityData.get(DATA_GLOW_COLOR_OVERRIDE_ID); }
    protected void setGlowColorOverride(int argb) { entityData.set(DATA_GLOW_COLOR_OVERRIDE_ID, argb); }
    @Override public int getTeamColor() { return getGlowColorOverride() != -1 ? getGlowColorOverride() : super.getTeamColor(); }
    public float getViewRange() { return entityData.get(DATA_VIEW_RANGE_ID); }
    protected void setViewRange(float range) { entityData.set(DATA_VIEW_RANGE_ID, range); }
    public Brightness getBrightnessOverride() { return brightnessOverride; }
    protected void setBrightnessOverride(Brightness brightness) { brightnessOverride = brightness; }
    public Transformation getTransformation() { return transformation; }
    protected void setTransformation(Transformation transformation) { this.transformation = transformation; }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setGlowColorOverride(input.getIntOr("glow_color_override", -1));
        setViewRange(input.getFloatOr("view_range", 1.0F));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putInt("glow_color_override", getGlowColorOverride());
        output.putFloat("view_range", getViewRange());
    }

    public static class BlockDisplay extends Display {
        private static final EntityDataAccessor<BlockState> DATA_BLOCK_STATE_ID = SynchedEntityData.defineId(BlockDisplay.class, EntityDataSerializers.BLOCK_STATE);

        /**
         * Block state is not saved or loaded, whereas the game's block display stores it under
         * block_state.
         */
        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }

        @Override
        protected void defineSynchedData(SynchedEntityData.Builder builder) {
            super.defineSynchedData(builder);
            builder.define(DATA_BLOCK_STATE_ID, Blocks.AIR.defaultBlockState());
        }

        public BlockState getBlockState() { return entityData.get(DATA_BLOCK_STATE_ID); }
        private void setBlockState(BlockState state) { entityData.set(DATA_BLOCK_STATE_ID, state); }
    }
}
