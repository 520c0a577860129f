/*
 * Gives each mannequin the CorpseAccess state: an abandoned flag, a selected slot number and a
 * loot container created on demand. The flag and slot are written on every save. The loot is
 * written only once the container exists, and on load it is read back only after the flag has been
 * restored as abandoned.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.CorpseAccess;
import com.dalrenex.unbreakablesmithing.CorpseContainer;

import net.minecraft.world.ContainerHelper;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.decoration.Mannequin;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds a loot inventory, an abandoned flag and a selected slot to a mannequin
 * used as a corpse, and saves them with the entity.
 */
@Mixin(Mannequin.class)
public abstract class CorpseInventoryMixin implements CorpseAccess {
    // Lazily created the first time the loot is asked for.
    @Unique private SimpleContainer smithing$loot;
    /**
     * Defaults to false and changes only through the setter or on load. It decides whether saved
     * loot comes back when the entity is loaded.
     */
    @Unique private boolean smithing$abandoned;
    /**
     * Stored and restored as it is; nothing here checks it against the container's size.
     */
    @Unique private int smithing$selected;

    @Override public boolean smithing$abandoned() { return smithing$abandoned; }
    @Override public void smithing$abandoned(boolean v) { smithing$abandoned = v; }
    @Override public int smithing$corpseSelected() { return smithing$selected; }
    @Override public void smithing$corpseSelected(int s) { smithing$selected = s; }
    @Override public SimpleContainer smithing$corpseLoot() {
        // One persistent container per mannequin.
        if (smithing$loot == null) smithing$loot = new CorpseContainer((Mannequin) (Object) this);
        return smithing$loot;
    }

    @Inject(method = "addAdditionalSaveData", at = @At("TAIL"))
    private void smithing$saveLoot(ValueOutput out, CallbackInfo ci) {
        out.putBoolean("SmithingAbandonedCorpse", smithing$abandoned);
        out.putInt("SmithingCorpseSelected", smithing$selected);
        // A mannequin whose loot was never requested writes no SmithingCorpseLoot key, and the
        // load side treats that as empty through childOrEmpty.
        if (smithing$loot != null) ContainerHelper.saveAllItems(out.child("SmithingCorpseLoot"), smithing$loot.getItems());
    }

    @Inject(method = "readAdditionalSaveData", at = @At("TAIL"))
    private void smithing$loadLoot(ValueInput in, CallbackInfo ci) {
        // Missing keys fall back to false and 0. The flag must be read before the loot check that
        // follows.
        smithing$abandoned = in.getBooleanOr("SmithingAbandonedCorpse", false);
        smithing$selected = in.getIntOr("SmithingCorpseSelected", 0);
        // Only abandoned corpses restore their saved loot.
        if (smithing$abandoned) { ContainerHelper.loadAllItems(in.childOrEmpty("SmithingCorpseLoot"), smithing$corpseLoot().getItems()); smithing$corpseLoot().setChanged(); }
    }
}
