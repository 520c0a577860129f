// Stand-in for Minecraft's LevelAccessor: a level as block-changing code sees it (sounds, events, difficulty).
package net.minecraft.world.level;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    Difficulty getDifficulty();
    RandomSource getRandom();
    long getGameTime();
    MinecraftServer getServer();
    void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch);
    void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd);
    void gameEvent(Entity source, Holder<GameEvent> event, BlockPos pos);

    /** Entities the given one collides with (through its canCollideWith); with none given, those that can be collided with. */
    @Override
    default List<VoxelShape> getEntityCollisions(Entity entity, AABB box) {
        // Unlike Minecraft, the box is neither inflated by 1.0E-7 nor skipped when it is
        // near-empty.
        return getEntities(entity, box, e -> entity == null ? e.canBeCollidedWith(null) : !e.isSpectator() && entity.canCollideWith(e)).stream().map(e -> Shapes.create(e.getBoundingBox())).toList();
    }
}
