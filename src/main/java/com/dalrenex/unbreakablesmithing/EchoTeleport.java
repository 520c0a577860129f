/*
 * Runs the server side of the pearl's charge and the teleport to an ancient city. A Charge per
 * player lives in CHARGES from start until complete, abort or cancel removes it. tick, when called
 * for a player, revalidates the charge and draws particles. complete takes a destination cached on
 * the pearl or found by structure search, then a safe landing inside the city's pieces, and on a
 * successful teleport it spends one unstable eye and sets a long cooldown. Each outcome is
 * reported to the player as a translatable action-bar message.
 */
package com.dalrenex.unbreakablesmithing;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class EchoTeleport {
    /**
     * The search uses this tag, but findSafeLanding looks up the vanilla ANCIENT_CITY start. A
     * position found through another structure in the tag yields no start and ends in the "unsafe"
     * message.
     */
    private static final TagKey<Structure> CITIES =
            TagKey.create(Registries.STRUCTURE, Identifier.fromNamespaceAndPath("smithing_progression", "ancient_cities"));
    /**
     * pearl holds the exact stack object and is compared by identity. A replaced or split stack,
     * even an identical one, therefore invalidates the charge.
     */
    private record Charge(InteractionHand hand, ItemStack pearl, Vec3 origin, ServerLevel level) {}
    /**
     * There is one entry per player UUID, and start refuses while an entry exists, so the map also
     * blocks a second charge.
     */
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();

    /**
     * Runs the same checks as start, but it cannot see CHARGES and sends no messages.
     */
    public static boolean canStart(Player player, InteractionHand hand) {
        return player.getItemInHand(hand).is(EchoItems.ECHO_PEARL)
                && !player.getCooldowns().isOnCooldown(player.getItemInHand(hand))
                && player.level().dimension().equals(Level.OVERWORLD)
                && !findFuel(player).isEmpty();
    }

    public static boolean start(ServerPlayer player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Failures that send no message are checked first; the dimension and fuel checks after
        // them tell the player why.
        if (!stack.is(EchoItems.ECHO_PEARL) || CHARGES.containsKey(player.getUUID())
                || player.getCooldowns().isOnCooldown(stack)) return false;
        if (!player.level().dimension().equals(Level.OVERWORLD)) { message(player, "overworld"); return false; }
        if (findFuel(player).isEmpty()) { message(player, "fuel"); return false; }
        CHARGES.put(player.getUUID(), new Charge(hand, stack, player.position(), player.level()));
        message(player, "charging");
        return true;
    }

    /**
     * Unlike abort, this removes the charge without stopping the item use or sending a message;
     * complete uses it once the charge has fully elapsed.
     */
    public static void cancel(ServerPlayer player) {
        CHARGES.remove(player.getUUID());
    }

    public static void abort(ServerPlayer player) {
        // Acting only when an entry was removed means a second abort, such as releaseUsing after
        // tick already aborted, sends no second message.
        if (CHARGES.remove(player.getUUID()) != null) {
            if (player.isUsingItem() && player.getUseItem().is(EchoItems.ECHO_PEARL)) player.stopUsingItem();
            message(player, "cancelled");
        }
    }

    private static boolean valid(ServerPlayer player, Charge charge) {
        return player.isAlive()
                && player.level() == charge.level
                && player.position().distanceToSqr(charge.origin) <= 0.0625
                && player.hurtTime == 0
                && player.getItemInHand(charge.hand) == charge.pearl
                && player.isUsingItem()
                && player.getUsedItemHand() == charge.hand
                && player.getUseItem() == charge.pearl;
    }

    public static void tick(ServerPlayer player) {
        Charge charge = CHARGES.get(player.getUUID());
        if (charge == null) return;
        if (!valid(player, charge)) { abort(player); return; }
        // Particles appear every 4th tick, and the angle advances 0.96 radians each time. At tick
        // 8, for example, the angle is 1.92, and the particle sits cos(1.92)·0.13 along x and
        // sin(1.92)·0.08 along y from the point in front of the eyes.
        if (player.getTicksUsingItem() % 4 == 0) {
            double angle = player.getTicksUsingItem() * 0.24;
            Vec3 center = player.getEyePosition().add(player.getLookAngle().scale(0.6)).add(0.0, -0.3, 0.0);
            charge.level.sendParticles(ParticleTypes.SCULK_SOUL,
                    center.x + Math.cos(angle) * 0.13,
                    center.y + Math.sin(angle) * 0.08,
                    center.z,
                    1,
                    0.025,
                    0.025,
                    0.025,
                    0.01);
        }
    }

    public static void complete(ServerPlayer player, ItemStack stack) {
        Charge charge = CHARGES.get(player.getUUID());
        if (charge == null) return;
        if (!valid(player, charge) || stack != charge.pearl) { abort(player); return; }
        // An early finish returns while keeping the charge.
        if (player.getTicksUsingItem() < EchoPearlItem.CHARGE_TICKS) return;
        // The charge is cleared before any outcome, so every failure below ends it. The 100-tick
        // cooldown also applies when the search or landing later fails.
        cancel(player);
        ItemStack fuel = findFuel(player);
        if (fuel.isEmpty()) { message(player, "fuel"); return; }
        player.getCooldowns().addCooldown(charge.pearl, EchoPearlItem.CHARGE_TICKS);
        message(player, "searching");
        // Reuse the city found on an earlier successful trip, if any
        CustomData custom = charge.pearl.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY);
        // A missing tag entry becomes null, which leads to a fresh structure search around the
        // player with radius 64.
        BlockPos destination = custom.copyTag().getLong("echo_city").map(BlockPos::of).orElse(null);
        if (destination == null) destination = charge.level.findNearestMapStructure(
                CITIES, player.blockPosition(), 64, false);
        if (destination == null) { message(player, "no_city"); return; }
        BlockPos landing = findSafeLanding(charge.level, destination, player);
        if (landing == null) { message(player, "unsafe"); return; }
        // Fuel, the cached city and the 600-tick (30 s) cooldown apply only when teleportTo
        // reports success. The longer cooldown replaces the 100-tick one set above.
        if (player.teleportTo(charge.level, landing.getX() + 0.5, landing.getY(), landing.getZ() + 0.5,
                Set.of(), player.getYRot(), player.getXRot(), false)) {
            fuel.shrink(1);
            final BlockPos stored = destination;
            // The city position is stored, not the landing block, so later trips skip the search
            // but still look for a fresh safe landing.
            CustomData.update(DataComponents.CUSTOM_DATA, charge.pearl, tag -> tag.putLong("echo_city", stored.asLong()));
            // Resetting fallDistance keeps a fall in progress before the teleport from dealing
            // damage at the landing spot.
            player.fallDistance = 0;
            player.getCooldowns().addCooldown(charge.pearl, 600);
            message(player, "arrived");
        }
    }

    /**
     * Returns the live stack in the first slot holding an unstable eye, so shrinking it removes
     * the eye from the inventory; it returns ItemStack.EMPTY when there is none.
     */
    public static ItemStack findFuel(Player player) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (inventory.getItem(i).is(EchoItems.UNSTABLE_EYE)) return inventory.getItem(i);
        }
        return ItemStack.EMPTY;
    }

    public static boolean safe(ServerLevel level, BlockPos foot, ServerPlayer player) {
        if (!level.getWorldBorder().isWithinBounds(foot)) return false;
        // Feet and head blocks must both be air.
        if (!level.getBlockState(foot).isAir() || !level.getBlockState(foot.above()).isAir()) return false;
        BlockState below = level.getBlockState(foot.below());
        if (!below.getFluidState().isEmpty()
                || !below.isFaceSturdy(level, foot.below(), Direction.UP)
                || below.is(Blocks.MAGMA_BLOCK)
                || below.is(Blocks.CAMPFIRE)
                || below.is(Blocks.SOUL_CAMPFIRE)) return false;
        // The box is 0.6 wide and 1.8 tall, centered on the block, so it roughly matches a
        // standing player.
        return level.noCollision(player, new AABB(foot.getX() + 0.2, foot.getY(), foot.getZ() + 0.2,
                foot.getX() + 0.8, foot.getY() + 1.8, foot.getZ() + 0.8));
    }

    public static BlockPos findSafeLanding(ServerLevel level, BlockPos search, ServerPlayer player) {
        Structure structure = level.registryAccess().lookupOrThrow(Registries.STRUCTURE)
                .getOrThrow(BuiltinStructures.ANCIENT_CITY).value();
        // Loads the chunk at the search position so its structure starts can be read.
        level.getChunk(search);
        StructureStart start = level.getChunk(search).getStartForStructure(structure);
        if (start == null || !start.isValid()) return null;
        BoundingBox box = start.getBoundingBox();
        int centerX = box.getCenter().getX();
        int centerZ = box.getCenter().getZ();
        // Walk square rings outward from the city center in 4-block steps, scanning each column top-down
        for (int radius = 0; radius <= 64; radius += 4) {
            for (int dx = -radius; dx <= radius; dx += 4) {
                for (int dz = -radius; dz <= radius; dz += 4) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != radius) continue;
                    int x = centerX + dx, z = centerZ + dz;
                    if (x < box.minX() || x > box.maxX() || z < box.minZ() || z > box.maxZ()) continue;
                    // The scan starts at box.maxY()+1 but no higher than y -20. For example, a box
                    // top of -10 starts at -20, and a top of -40 starts at -39. The lower bound
                    // keeps foot.below() above the world's minimum height.
                    for (int y = Math.min(box.maxY() + 1, -20); y >= Math.max(box.minY(), level.getMinY() + 1); y--) {
                        BlockPos candidate = new BlockPos(x, y, z);
                        // Requiring a structure piece at the candidate skips open caves that lie
                        // inside the bounding box but outside the city itself.
                        if (level.structureManager().structureHasPieceAt(candidate, start)
                                && safe(level, candidate, player)) return candidate;
                    }
                }
            }
        }
        return null;
    }

    private static void message(ServerPlayer player, String key) {
        // Passing true shows the message in the action bar; the key is appended to the echo_pearl
        // message prefix.
        player.sendSystemMessage(Component.translatable("message.smithing_progression.echo_pearl." + key), true);
    }
}
