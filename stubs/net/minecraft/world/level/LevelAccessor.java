// Stand-in for Minecraft's LevelAccessor: a level as block-changing code sees it (sounds, events, difficulty).
package net.minecraft.world.level;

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

public interface LevelAccessor extends LevelReader, LevelWriter, EntityGetter {
    Difficulty getDifficulty();
    RandomSource getRandom();
    long getGameTime();
    MinecraftServer getServer();
    void playSound(Entity source, BlockPos pos, SoundEvent sound, SoundSource category, float volume, float pitch);
    void addParticle(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd);
    void gameEvent(Entity source, Holder<GameEvent> event, BlockPos pos);
}
