/*
 * Gives each player a one-slot belt container backed by a synced entity data entry and created
 * lazily on first access. The slot is saved and loaded under ore_lantern_belt. It is dropped with
 * the rest of the equipment unless keepInventory is on. When Trinkets is loaded, the player is
 * handed to TrinketsBridge.migrate on every server tick, so a lantern left in the belt moves into
 * the Trinkets slot.
 */
package com.dalrenex.orelanterns.mixin;

import com.dalrenex.orelanterns.BeltAccess;
import com.dalrenex.orelanterns.BeltContainer;
import com.dalrenex.orelanterns.BeltLanterns;
import com.dalrenex.orelanterns.Lanterns;
import com.dalrenex.orelanterns.compat.TrinketsBridge;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Gives every player a synced, saved one-slot belt container. */
@Mixin(Player.class)
public abstract class PlayerBeltMixin implements BeltAccess {
    /**
     * Defined once for Player, so every player's entity data carries this entry. defineSynchedData
     * must register it before anything reads or writes it.
     */
    @Unique private static final EntityDataAccessor<ItemStack> oreLanterns$DATA_BELT
        = SynchedEntityData.defineId(Player.class, EntityDataSerializers.ITEM_STACK);

    @Unique private SimpleContainer oreLanterns$belt;

    @Override
    public SimpleContainer oreLanterns$belt() {
        // Lazy creation lets the save, load, drop and tick hooks and outside callers share one
        // container, whichever of them reaches it first.
        if (oreLanterns$belt == null)
            oreLanterns$belt = new BeltContainer((Player)(Object)this, oreLanterns$DATA_BELT);
        return oreLanterns$belt;
    }

    @Override
    public ItemStack oreLanterns$syncedBelt() {
        // Reads the synced entry directly rather than the container, so it returns what the entity
        // data currently holds.
        return ((Player)(Object)this).getEntityData().get(oreLanterns$DATA_BELT);
    }

    @Inject(method = "defineSynchedData", at = @At("TAIL"))
    private void oreLanterns$define(final SynchedEntityData.Builder builder, final CallbackInfo ci) {
        builder.define(oreLanterns$DATA_BELT, ItemStack.EMPTY);
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void oreLanterns$save(final ValueOutput output, final CallbackInfo ci) {
        output.store("ore_lantern_belt", ItemStack.OPTIONAL_CODEC, oreLanterns$belt().getItem(0));
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void oreLanterns$load(final ValueInput input, final CallbackInfo ci) {
        final ItemStack stored = input.read("ore_lantern_belt", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
        // Only lantern items are accepted, and the count is forced to one, so a saved stack of 3
        // loads as 1. Any other item, or a missing key, empties the belt.
        if (stored.getItem() instanceof Lanterns.LanternItem)
            oreLanterns$belt().setItem(0, stored.copyWithCount(1));
        else oreLanterns$belt().clearContent();
    }

    @Inject(method = "dropEquipment", at = @At("TAIL"))
    private void oreLanterns$drop(final ServerLevel level, final CallbackInfo ci) {
        // With keepInventory on, the lantern stays in the belt and restoreFrom carries it over to
        // the new player.
        if (level.getGameRules().get(GameRules.KEEP_INVENTORY)) return;
        final ItemStack stack = oreLanterns$belt().removeItemNoUpdate(0);
        if (!stack.isEmpty())
            ((Player)(Object)this).drop(stack, true);
        // removeItemNoUpdate sends no change notice, so one is sent here, even when the belt was
        // already empty.
        oreLanterns$belt().setChanged();
    }

    /** With Trinkets present, moves a belt lantern into the Trinkets slot on the server. */
    @Inject(method = "tick", at = @At("TAIL"))
    private void oreLanterns$migrate(final CallbackInfo ci) {
        final Player player = (Player)(Object)this;
        // Checked on every server tick rather than once, so any lantern that reaches the belt
        // moves on the next tick; clients never run the migration.
        if (BeltLanterns.TRINKETS && !player.level().isClientSide())
            TrinketsBridge.migrate(player);
    }
}
