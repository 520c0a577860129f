/*
 * Extends the smithing menu so that mod templates and inputs can be placed and upgraded, and ties
 * each result to the kind of station block. The constructor records a station mode, and every
 * result hook returns early while that mode is -1. Slot predicates and shift-click moves are
 * widened to accept mod inputs. createResult is answered directly for mod templates. After every
 * result, outputs that don't match the station kind are removed. When the genesisframework mod is
 * loaded, slotsChanged also assembles mod results and remembers that it did so, so it can clear
 * them later.
 */
package com.dalrenex.unbreakablesmithing.mixin;

import com.dalrenex.unbreakablesmithing.PrimitiveSmithingTable;
import com.dalrenex.unbreakablesmithing.ProgressiveSmithingRecipe;

import java.util.function.Predicate;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SmithingRecipeInput;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(SmithingMenu.class)
public abstract class SmithingMenuStationMixin {
    /**
     * True only after the slotsChanged hook has put a mod result in the output. This lets it clear
     * that result once the template leaves, without wiping results vanilla made.
     */
    @Unique private boolean smithingProgression$ownedResult;
    /**
     * 1 for the primitive table, 0 for any other block, and -1 when the access evaluates to empty,
     * as ContainerLevelAccess.NULL does.
     */
    @Unique private int smithingProgression$stationMode = -1;

    /**
     * Applied to every withSlot call, where argument 0 is the slot index and argument 3 its item
     * predicate. The method is static because its target method is static.
     */
    @ModifyArgs(
            method = "createInputSlotDefinitions",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/inventory/ItemCombinerMenuSlotDefinition$Builder;"
                    + "withSlot(IIILjava/util/function/Predicate;)Lnet/minecraft/world/inventory/ItemCombinerMenuSlotDefinition$Builder;")
    )
    private static void smithingProgression$keepUpgradeInputs(Args arguments) {
        int slot = arguments.get(0);
        Predicate<ItemStack> previous = arguments.get(3);
        // OR keeps every stack vanilla accepted and only adds mod inputs for that slot.
        arguments.set(3, previous.or(
                (Predicate<ItemStack>) stack -> ProgressiveSmithingRecipe.isModSmithingInput(slot, stack)
        ));
    }

    /**
     * Shift-click moves consult this method. The hook scans slots 0 to 2 and answers true at the
     * first empty slot that takes the stack as a mod input. Otherwise it falls through to vanilla,
     * so it only widens what is allowed.
     */
    @Inject(method = "canMoveIntoInputSlots", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$moveUpgradeInputs(
            ItemStack stack, CallbackInfoReturnable<Boolean> callback
    ) {
        SmithingMenu menu = (SmithingMenu) (Object) this;
        for (int slot = 0; slot < 3; slot++) {
            if (ProgressiveSmithingRecipe.isModSmithingInput(slot, stack)
                    && !menu.getSlot(slot).hasItem()) {
                callback.setReturnValue(true);
                return;
            }
        }
    }

    /**
     * Runs before vanilla's handling of slotsChanged, and only when that mod is loaded and the
     * station is known.
     */
    @Inject(method = "slotsChanged", at = @At("HEAD"))
    private void smithingProgression$genesisInputs(Container container, CallbackInfo callback) {
        if (!FabricLoader.getInstance().isModLoaded("genesisframework")
                || smithingProgression$stationMode < 0) return;
        SmithingMenu menu = (SmithingMenu) (Object) this;
        ItemStack template = menu.getSlot(0).getItem();
        if (ProgressiveSmithingRecipe.isModSmithingTemplate(template)) {
            ItemStack result = ProgressiveSmithingRecipe.assembleStationUpgrade(
                    new SmithingRecipeInput(template, menu.getSlot(1).getItem(), menu.getSlot(2).getItem()),
                    smithingProgression$stationMode == 1
            );
            // Slot 3 is the output, and its container is a ResultContainer. Clearing the recorded
            // recipe stops a vanilla recipe from staying tied to a mod-built result.
            ResultContainer output = (ResultContainer) menu.getSlot(3).container;
            output.setRecipeUsed(null);
            output.setItem(0, result);
            smithingProgression$ownedResult = true;
        } else if (smithingProgression$ownedResult) {
            ((ResultContainer) menu.getSlot(3).container).setRecipeUsed(null);
            ((ResultContainer) menu.getSlot(3).container).setItem(0, ItemStack.EMPTY);
            smithingProgression$ownedResult = false;
        }
    }

    /**
     * For mod templates, this builds the result through assembleStationUpgrade and cancels
     * vanilla's recipe lookup. Any other template falls through to vanilla.
     */
    @Inject(method = "createResult", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$createModResult(CallbackInfo callback) {
        if (smithingProgression$stationMode < 0) return;
        SmithingMenu menu = (SmithingMenu) (Object) this;
        SmithingRecipeInput input = new SmithingRecipeInput(
                menu.getSlot(0).getItem(), menu.getSlot(1).getItem(), menu.getSlot(2).getItem()
        );
        if (!ProgressiveSmithingRecipe.isModSmithingTemplate(input.template())) return;
        ItemStack result = ProgressiveSmithingRecipe.assembleStationUpgrade(
                input, smithingProgression$stationMode == 1
        );
        ResultContainer output = (ResultContainer) menu.getSlot(3).container;
        output.setRecipeUsed(null);
        output.setItem(0, result);
        callback.cancel();
    }

    /**
     * Runs after construction so the access is available. evaluate applies the lambda to the level
     * and position and yields empty when there is neither.
     */
    @Inject(method = "<init>(ILnet/minecraft/world/entity/player/Inventory;"
            + "Lnet/minecraft/world/inventory/ContainerLevelAccess;)V", at = @At("RETURN"))
    private void smithingProgression$rememberStation(
            int syncId, Inventory inventory, ContainerLevelAccess access, CallbackInfo callback
    ) {
        smithingProgression$stationMode = access.evaluate((level, pos) ->
                level.getBlockState(pos).getBlock() == PrimitiveSmithingTable.BLOCK ? 1 : 0
        ).orElse(-1);
    }

    /**
     * The menu's validity check only accepts certain blocks, so without this hook the menu on a
     * primitive table would not count as valid.
     */
    @Inject(method = "isValidBlock", at = @At("HEAD"), cancellable = true)
    private void smithingProgression$allowPrimitiveTable(
            BlockState state, CallbackInfoReturnable<Boolean> callback
    ) {
        if (state.getBlock() == PrimitiveSmithingTable.BLOCK) callback.setReturnValue(true);
    }

    /**
     * The station rules are: mode 1 keeps only primitive upgrades and mode 0 keeps only
     * non-primitive ones. For example, a primitive upgrade shown at another block has its output
     * emptied.
     */
    @Inject(method = "createResult", at = @At("RETURN"))
    private void smithingProgression$limitRecipesByStation(CallbackInfo callback) {
        if (smithingProgression$stationMode < 0) return;
        SmithingMenu menu = (SmithingMenu) (Object) this;
        Slot base = menu.getSlot(1);
        Slot result = menu.getSlot(3);
        ItemStack input = base.getItem();
        ItemStack output = result.getItem();
        if (output.isEmpty()) return;
        // Classifies the upgrade from both the base input and the produced output.
        boolean primitive = ProgressiveSmithingRecipe.isPrimitiveUpgrade(input, output);
        if (smithingProgression$stationMode == 1) {
            if (!primitive) result.set(ItemStack.EMPTY);
        } else if (primitive) result.set(ItemStack.EMPTY);
    }
}
