/*
 * Shows the rack's smoking of rotten flesh into leather scrap as a JEI recipe category, with the
 * rack item as both its icon and its crafting station. The plugin registers the category, a single
 * hand-built recipe of TYPE and the catalyst. Category then lays out the input and output, an
 * animated arrow timed by the recipe's ticks, and two lines of text.
 */
package com.dalrenex.unbreakablesmithing.compat;

import com.dalrenex.unbreakablesmithing.ClayKiln;
import com.dalrenex.unbreakablesmithing.SPConfig;
import com.dalrenex.unbreakablesmithing.SmokerRack;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.types.IRecipeType;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class SmokerJeiPlugin implements IModPlugin {
    /**
     * Holds one recipe entry, and ticks sets the arrow animation's cycle length.
     */
    public record SmokingRecipe(ItemStack input, ItemStack output, int ticks) {
    }

    /**
     * The category, the recipe list and the catalyst are linked only through this one TYPE
     * constant, so all three must use it.
     */
    public static final IRecipeType<SmokingRecipe> TYPE = IRecipeType.create(
            ClayKiln.id("rack_smoking"),
            SmokingRecipe.class);

    @Override
    public Identifier getPluginUid() {
        return ClayKiln.id("smoker_jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new Category(registration
                .getJeiHelpers()
                .getGuiHelper()
                .createDrawableItemLike(SmokerRack.ITEM)));
    }

    /**
     * The smoking time is read once, when JEI registers recipes, so the arrow speed reflects the
     * config value at that moment.
     */
    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The single recipe shown is fixed here, not read from the game's recipe data. Its ticks
        // are the configured smoking time the rack and the Jade overlay count down from.
        registration.addRecipes(
                TYPE,
                List.of(new SmokingRecipe(
                        new ItemStack(Items.ROTTEN_FLESH),
                        new ItemStack(SmokerRack.LEATHER_SCRAP),
                        SPConfig.i("Rotten flesh smoking time"))));
    }

    @Override
    public void registerRecipeCatalysts(
            IRecipeCatalystRegistration registration) {
        // Registering the rack item as a crafting station lets JEI show this category when the
        // uses of the rack are looked up.
        registration.addCraftingStation(TYPE, SmokerRack.ITEM);
    }

    public static final class Category implements IRecipeCategory<SmokingRecipe> {
        private final IDrawable icon;

        public Category(IDrawable icon) {
            this.icon = icon;
        }

        @Override
        public IRecipeType<SmokingRecipe> getRecipeType() {
            return TYPE;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("block.smithing_progression.smoker_rack");
        }

        @Override
        public int getWidth() {
            // The 160 by 52 area holds the slots and arrow along the top row and two full-width
            // text lines, 12 pixels tall, at y 27 and 40.
            return 160;
        }

        @Override
        public int getHeight() {
            return 52;
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public void setRecipe(
                IRecipeLayoutBuilder builder,
                SmokingRecipe recipe,
                IFocusGroup focuses) {
            // The input sits at the left edge and the output at x 130, leaving the space between
            // for the arrow at x 65.
            builder.addInputSlot(4, 4)
                    .setStandardSlotBackground()
                    .add(recipe.input());
            builder.addOutputSlot(130, 4)
                    .setOutputSlotBackground()
                    .add(recipe.output());
        }

        @Override
        public void createRecipeExtras(
                IRecipeExtrasBuilder builder,
                SmokingRecipe recipe,
                IFocusGroup focuses) {
            builder.addAnimatedRecipeArrowWidget(recipe.ticks())
                    .setPosition(65, 4);
            builder.addText(
                    Component.translatable("jei.smithing_progression.smoker_time"),
                    160,
                    12).setPosition(0, 27);
            builder.addText(
                    Component.translatable("jei.smithing_progression.smoker_heat"),
                    160,
                    12).setPosition(0, 40);
        }

        @Override
        public Identifier getIdentifier(SmokingRecipe recipe) {
            // With only one recipe in the category, a fixed identifier is enough to tell it apart.
            return ClayKiln.id("rotten_flesh_to_leather_scrap");
        }
    }
}
