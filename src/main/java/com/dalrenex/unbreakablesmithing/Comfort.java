/*
 * Grants a comfort effect after eating near a lit campfire, and keeps it only while the player
 * stays beside that campfire. afterEating picks the nearest lit campfire within 5 blocks, stores
 * it as the player's anchor in a shared weak map, and applies an endless effect. Both tick and the
 * effect's own per-tick hook drop the anchor once it stops holding; tick also removes the effect.
 * While the effect lasts, it heals the player a little every 80 ticks.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class Comfort {
    public static final Holder<MobEffect> EFFECT = Registry.registerForHolder(
            BuiltInRegistries.MOB_EFFECT, Identifier.fromNamespaceAndPath("smithing_progression", "comfort"), new ComfortEffect());
    private record Anchor(ResourceKey<Level> dimension, BlockPos pos) {}
    /**
     * Weak keys let a player's entry vanish once nothing else references that player object.
     */
    private static final Map<Player, Anchor> ANCHORS = new WeakHashMap<>();

    private Comfort() { }
    /**
     * Calling this forces class initialization, which registers EFFECT.
     */
    public static void register() { }

    public static boolean within(Player player, BlockPos pos) {
        // The squared distance to the block center must be at most 25, i.e. within 5 blocks.
        return player.position().distanceToSqr(center(pos)) <= 25.0D;
    }

    private static Vec3 center(BlockPos pos) { return Vec3.atCenterOf(pos); }

    private static boolean lit(Level level, BlockPos pos) {
        // Positions in unloaded chunks count as unlit instead of being read.
        if (!level.hasChunkAt(pos)) return false;
        BlockState state = level.getBlockState(pos);
        return state.getBlock() instanceof CampfireBlock && state.getValue(CampfireBlock.LIT);
    }

    public static void afterEating(Player player) {
        if (!(player.level() instanceof ServerLevel level) || !player.isAlive()) return;
        BlockPos nearest = null; double nearestDistance = 25.0D;
        // Scans the 11×11×11 cube (1331 positions) around the player. Because the test is <=, a
        // later position at an equal distance replaces an earlier one.
        for (BlockPos pos : BlockPos.betweenClosed(player.blockPosition().offset(-5,-5,-5), player.blockPosition().offset(5,5,5))) {
            double distance = player.position().distanceToSqr(Vec3.atCenterOf(pos));
            if (distance <= nearestDistance && lit(level, pos)) { nearestDistance = distance; nearest = pos.immutable(); }
        }
        if (nearest == null) return;
        boolean wasActive = player.hasEffect(EFFECT);
        ANCHORS.put(player, new Anchor(level.dimension(), nearest));
        // The effect lasts forever at amplifier 0, is not ambient, hides its particles and shows
        // its icon. Eating again moves the anchor to whichever campfire is nearest now.
        player.addEffect(new MobEffectInstance(EFFECT, MobEffectInstance.INFINITE_DURATION, 0, false, false, true));
        // The message is sent only when the effect was absent before and present after adding.
        if (!wasActive && player.hasEffect(EFFECT) && player instanceof ServerPlayer server)
            server.sendOverlayMessage(Component.translatable("message.smithing_progression.comfort_gained"));
    }

    public static boolean active(Player player) {
        Anchor anchor = ANCHORS.get(player);
        return anchor != null && player.isAlive()
                && anchor.dimension().equals(player.level().dimension())
                && within(player, anchor.pos()) && lit(player.level(), anchor.pos());
    }

    public static void tick(Player player) {
        if (player.level().isClientSide()) return;
        // Server only: the anchor and the effect are cleared together whenever the effect is gone
        // or the anchor no longer holds.
        if (!player.hasEffect(EFFECT) || !active(player)) {
            ANCHORS.remove(player); player.removeEffect(EFFECT);
        }
    }

    private static final class ComfortEffect extends MobEffect {
        ComfortEffect() { super(MobEffectCategory.BENEFICIAL, 0xE6B875); }
        @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return true; }
        @Override public boolean applyEffectTick(ServerLevel level, LivingEntity living, int amplifier) {
            if (living instanceof Player player && active(player)) {
                // tickCount is the player's age, so the 1 health is restored on every 80th tick of
                // that age, not 80 ticks after the effect began.
                if (player.tickCount % 80 == 0) player.heal(1.0F);
                return true;
            }
            // Returning false makes the game end the effect, and the anchor is dropped here so
            // both stay in step.
            if (living instanceof Player player) ANCHORS.remove(player);
            return false;
        }
    }
}
